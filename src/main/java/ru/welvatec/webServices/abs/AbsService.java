/*
 * Receives XML requests from the banking system over POST or GET and passes the parsed document to
 * the EJB logic. Both paths return the logic's reply with status 200. Any exception is turned into
 * an error document with status 500. POST takes the body already parsed. GET takes the raw query
 * string and parses it itself through unmarshal.
 */
package ru.welvatec.webServices.abs;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ru.welvatec.PbUtils;
import ru.welvatec.abs.server.AbsServiceLogic;
import ru.welvatec.abs.server.AbsXmlUtils;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Приемник для запросов от АБС.
 */
@Path("/abs")
public class AbsService {
    /**
     * Looked up once per resource instance, so both handlers share this EJB reference.
     */
    private AbsServiceLogic ejbLogic = PbUtils.lookupEjb(AbsServiceLogic.class);
    private static final Logger LOGGER = Logger.getLogger(AbsServiceLogic.class.getName());

    @POST
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    public Response post(Document doc) {
        try {
            // Request and reply documents are dumped only at FINE level, so building the dump
            // costs nothing otherwise.
            if (LOGGER.isLoggable(Level.FINE))
              AbsXmlUtils.logXml(doc);
            
            Document ret = ejbLogic.processRequest(doc);
            Response.Status retStatus = Response.Status.OK;
            
            if (LOGGER.isLoggable(Level.FINE)) {
              LOGGER.log(Level.FINE, "Status: " + retStatus.getStatusCode());
              AbsXmlUtils.logXml(ret);
            }
            
            return Response.status(retStatus).entity(ret).build();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Ошибка в процессе обработки запроса от АБС", e);
            Document ret = AbsXmlUtils.getErrorResponse(e);
            Response.Status retStatus = Response.Status.INTERNAL_SERVER_ERROR;
            
            if (LOGGER.isLoggable(Level.FINE)) {
              LOGGER.log(Level.FINE, "Status: " + retStatus.getStatusCode());
              AbsXmlUtils.logXml(ret);
            }
            
            return Response.status(retStatus).entity(ret).build();
        }
    }
    
    @GET
    @Produces(MediaType.APPLICATION_XML)
    public Response get(@Context UriInfo uriInfo) {
        try {
            // The whole query part of the URI is treated as the XML request text. A missing or
            // empty query is rejected here, and the catch below turns that into a 500 error
            // document.
            String query = uriInfo.getRequestUri().getQuery();
            if ((query == null) || query.equals(""))
                throw new BusinessLogicException("Не передан текст запроса");

             Document doc = unmarshal(query);
             Document ret = ejbLogic.processRequest(doc);
             return Response.status(Response.Status.OK).entity(ret).build();
        } catch (Exception e) {
            Document ret = AbsXmlUtils.getErrorResponse(e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(ret).build();
        }    
    } 
    
    /**
     * Parses a string into a DOM. Any parser failure is wrapped in a BusinessLogicException that
     * carries the parser's message, which get then reports as an error reply.
     */
    private Document unmarshal(String str) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // запрет DOCTYPE и внешних сущностей
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        InputSource source = new InputSource(new StringReader(str));
        return builder.parse(source);
      } catch (Exception e) {
        throw new BusinessLogicException("Ошибка при разборе запроса: " + e.getMessage(), e);
      }
    }
}
