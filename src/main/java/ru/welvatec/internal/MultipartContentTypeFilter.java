package ru.welvatec.internal;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Gives Trinidad's file upload the content type of a multipart request as it was sent. Trinidad sets the
 * request's character encoding (the one kept in the session) before it reads the parts, and the server then
 * adds ";charset=..." to the content type, which Trinidad would take as the end of the multipart boundary.
 */
public class MultipartContentTypeFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest http = (HttpServletRequest) request;
		String sent = http.getHeader("Content-Type");
		if (sent != null && sent.startsWith("multipart/"))
			request = new HttpServletRequestWrapper(http) {
				@Override
				public String getContentType() {
					return sent;
				}
			};
		chain.doFilter(request, response);
	}
}
