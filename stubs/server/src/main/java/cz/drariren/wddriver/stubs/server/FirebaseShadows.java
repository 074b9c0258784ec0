/*
 * Where Robolectric is the host, points the served Firebase libraries at RemoteConfigStandIn instead of Google's
 * servers: each library builds its server's fixed https URL in one private method (Remote Config's fetch URL in
 * ConfigFetchHttpClient.getFetchUrl, the Installations URL in FirebaseInstallationServiceClient.
 * getFullyQualifiedRequestUri); these Robolectric shadows of those two methods answer the same paths on the server
 * stand-in, whose base URL the host puts in the system property wddriver.api.url. Everything else in those classes
 * runs as served. A host or test names both in @Config(shadows).
 */
package cz.drariren.wddriver.stubs.server;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class FirebaseShadows {

    /** The system property that holds the server stand-in's base URL. */
    private static final String API_URL_PROPERTY = "wddriver.api.url";

    private FirebaseShadows() { }

    @Implements(className = "com.google.firebase.remoteconfig.internal.ConfigFetchHttpClient")
    public static class RemoteConfigFetch {
        @Implementation
        protected String getFetchUrl(String projectNumber, String namespace) {
            return standIn("v1/projects/" + projectNumber + "/namespaces/" + namespace + ":fetch").toString();
        }
    }

    @Implements(className = "com.google.firebase.installations.remote.FirebaseInstallationServiceClient")
    public static class Installations {
        @Implementation
        protected URL getFullyQualifiedRequestUri(String resourceName) {
            return standIn("v1/" + resourceName);
        }
    }

    private static URL standIn(String path) {
        try {
            return URI.create(System.getProperty(API_URL_PROPERTY)).resolve("/" + path).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
