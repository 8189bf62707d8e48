/*
 * Exposes the identification service integration as three JSON endpoints: building the login URL,
 * processing an authorization code, and processing a verification token. Each endpoint first
 * refuses work while the application is in technological mode. It then looks up the EJB on every
 * call and delegates to it.
 */
package ru.welvatec.webServices.esia;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.esia.EsiaLogic;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Интеграция с сервисом единой системы идентификации и аутентификации (ЕСИА)
 */
@Path("/esia")
public class EsiaWebService {

    @GET
    @Path("/generate-url")
    @Produces(MediaType.APPLICATION_JSON)
    public String generateUrl() {
        // The check comes before the EJB lookup, so no service logic runs in technological mode.
        if (PbTechnologicalMode.isOn())
            throw new BusinessLogicException("Приложение находится в технологическом режиме");

        EsiaLogic ejbEsia = PbUtils.lookupEjb(EsiaLogic.class);
        return ejbEsia.generateUrl();
    }

    @POST
    @Path("/process-code")
    @Produces(MediaType.APPLICATION_JSON)
    public String processCode(String authCode) {
        if (PbTechnologicalMode.isOn())
            throw new BusinessLogicException("Приложение находится в технологическом режиме");

        EsiaLogic ejbEsia = PbUtils.lookupEjb(EsiaLogic.class);
        return ejbEsia.processEsiaResponse(authCode);
    }
    
    @POST
    @Path("/process-code-ebs")
    @Produces(MediaType.APPLICATION_JSON)
    public String processCodeEBS(String verifyToken) {
        if (PbTechnologicalMode.isOn())
            throw new BusinessLogicException("Приложение находится в технологическом режиме");

        EsiaLogic ejbEsia = PbUtils.lookupEjb(EsiaLogic.class);
        // The logic's result is not passed back, and the endpoint answers with a fixed string.
        ejbEsia.processEsiaEBSResponse(verifyToken);
        
        return "zzz";
    }

}
