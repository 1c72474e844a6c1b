package examples;

import com.zoho.security.plugin.servlet.WAFFilter;
import com.zoho.security.rasp.RASPUtil;
import com.zoho.security.rasp.error.RASPException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.security.Credential;

/**
 * A web app behind the WAF: Jetty on 127.0.0.1 (port from waf.example.port, default 8095) with
 * WAFFilter in front of one servlet. Users come from Jetty's login service by basic auth: alice
 * (role user) and bob (role admin), the password being the name. The servlet answers with the path,
 * the user and the request encoding, and serves the file named by the parameter file, opened through
 * the RASP check. The WAF boots from the waf.* settings (see the README).
 */
public class WAFExample {

	public static void main(String[] args) throws Exception {
		// The server binds to loopback only. The port is the system property waf.example.port; a
		// missing or non-numeric value gives 8095.
		Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("waf.example.port", 8095)));
		// The SECURITY option gives the context a security handler slot, which the next line
		// fills.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SECURITY);
		context.setSecurityHandler(newSecurityHandler());
		// Only REQUEST dispatches pass through the WAF. Forwards, includes and error dispatches
		// reach the servlet without it.
		context.addFilter(WAFFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(AppServlet.class, "/*");
		server.setHandler(context);
		server.start();
		System.out.println("WAF example listening on " + server.getURI());
		server.join();
	}

	/** Basic auth over an in-memory user store, protecting no path itself: the WAF's rules do. */
	static ConstraintSecurityHandler newSecurityHandler() {
		UserStore users = new UserStore();
		// A plain string credential, so each password is the user's name.
		users.addUser("alice", Credential.getCredential("alice"), new String[] { "user" });
		users.addUser("bob", Credential.getCredential("bob"), new String[] { "admin" });
		HashLoginService loginService = new HashLoginService("waf-example");
		loginService.setUserStore(users);
		// No constraint mappings are added, so no path demands a login. A request without
		// credentials reaches the servlet with no user, printed as none.
		ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setLoginService(loginService);
		security.setAuthenticator(new BasicAuthenticator());
		return security;
	}

	public static class AppServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.setContentType("text/plain");
			String file = request.getParameter("file");
			String content = "";
			// The file is read before anything is written. This keeps the response uncommitted, so
			// the 403 or 404 status can still be set.
			if (file != null) {
				try (InputStream in = RASPUtil.newFileInputStream(new File(file))) {
					content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} catch (RASPException e) {
					// setStatus is used instead of sendError so the body carries the RASP error
					// code.
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					response.getWriter().println(e.getErrorCode());
					return;
				} catch (FileNotFoundException e) {
					// Any other IOException goes up to the container.
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
			}
			Principal user = request.getUserPrincipal();
			response.getWriter().println("path " + request.getPathInfo() + ", user " + (user == null ? "none" : user.getName())
					+ ", request encoding " + request.getCharacterEncoding());
			response.getWriter().print(content);
		}
	}
}
