/*
 * Stand-in for the host program's sign-in: a request names its user with HTTP Basic auth (the user
 * name only; no password is checked). A request without it runs as the default user (system
 * property jpo.user, else the seed's current user).
 */
package com.atlassian.rm.standin.host;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.standin.jira.InMemoryAuthenticationContextService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;

class HostSignInFilter implements Filter
{
    private static final String BASIC = "Basic ";

    private final InMemoryAuthenticationContextService authenticationContextService;
    private final EnvironmentCacheFactory cacheFactory;

    HostSignInFilter(final ApplicationContext context)
    {
        this.authenticationContextService = context.getBean(InMemoryAuthenticationContextService.class);
        this.cacheFactory = context.getBean(EnvironmentCacheFactory.class);
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException
    {
        String authorization = ((HttpServletRequest) request).getHeader("Authorization");
        if (authorization != null && authorization.startsWith(BASIC))
        {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(BASIC.length()).trim()),
                    StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            authenticationContextService.setRequestUser(colon >= 0 ? credentials.substring(0, colon) : credentials);
        }
        cacheFactory.signalNewRequest();
        try
        {
            chain.doFilter(request, response);
        }
        finally
        {
            authenticationContextService.clearRequestUser();
        }
    }
}
