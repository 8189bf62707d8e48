/*
 * Registers the JAX-RS application under the "rest" path and secures it with a custom form login
 * that uses the same page for login and errors.
 */
package ru.welvatec.jaxrs;

import java.util.Collections;
import java.util.Set;

import javax.enterprise.context.ApplicationScoped;
import javax.security.enterprise.authentication.mechanism.http.CustomFormAuthenticationMechanismDefinition;
import javax.security.enterprise.authentication.mechanism.http.LoginToContinue;
import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationScoped
@ApplicationPath("rest")
@CustomFormAuthenticationMechanismDefinition(
    loginToContinue = @LoginToContinue(
        loginPage = "/login02.jspx",
        errorPage = "/login02.jspx"))
public class JaxRsApplication extends Application {
    /**
     * Returning an empty set, with no singletons, lets the JAX-RS runtime discover resource
     * classes and providers itself.
     */
    @Override
    public Set<Class<?>> getClasses() {
        return Collections.emptySet();
    }
}
