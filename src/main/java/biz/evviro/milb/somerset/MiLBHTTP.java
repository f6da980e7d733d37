/*
 * Three blocking HTTP GET helpers and one background logger. client returns a whole response body
 * as a string, openHttpConnection returns an open stream, and convertHttpResponseToString turns
 * such a stream into a string. On a status other than 200, client asks logger to report it, and
 * logger sends that request on a new thread so the caller does not wait.
 */
package biz.evviro.milb.somerset;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MiLBHTTP {

	private static boolean DEBUG = true;
	private static String CLASS = "MiLBHTTP";
	
	
	/**
	 * Concatenates lines with their line terminators removed, so a two-line body comes back as one
	 * joined string. Returns an empty string for a null stream and, after a read error, only the
	 * lines read so far.
	 */
	public static String convertHttpResponseToString(InputStream in) {
		String result = "";
        if(in != null) {
	        InputStreamReader inputReader;
	        BufferedReader reader;
	        String line;
	
			try {
		        inputReader = new InputStreamReader(in);
		        reader = new BufferedReader(inputReader);
				while ((line = reader.readLine()) != null) {
					result += line;
				}
				reader.close();
				inputReader.close();
			} catch (IOException ex) {
		        if(DEBUG) Log.e(CLASS, "Unable to readLine().", ex);
			}

        }
        
        return result;
	}
	
    /**
     * Returns the body only for status 200; any other status, a read failure or an IOException
     * gives null, so callers must check for it.
     */
    public static String client(String url) {
        String contents = null;
        HttpClient client;
        HttpGet httpGet;
        HttpResponse response;
        int statusCode;

        try {
            client = new DefaultHttpClient();
            httpGet = new HttpGet(url);
            response = client.execute(httpGet);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream;
                    InputStreamReader inputStreamReader;
                    BufferedReader bufferedReader;

                    inputStream = entity.getContent();
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String line = "";
                    contents = "";

                    try {
                            while ((line = bufferedReader.readLine()) != null) {
                                    contents += line;
                            }
                    } catch (Exception e) {
                            // Shuts the connection manager down before the early return, because
                            // the shutdown below is skipped on this path.
                            client.getConnectionManager().shutdown();
                            return null;
                    }
                    
                    inputStream.close();
            } else {
                    String errorUrl = String.format(MiLBConfig.URL_CTG_LOGGER, MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude, MiLBConfig.CTG_LOGGER_ERROR);

            		contents = null;

                	// With status 404, for example, the logged URL is the formatted logger URL
                	// followed by &error=404.
                	errorUrl += "&error=" + statusCode;
                    	logger(errorUrl);
            }
            client.getConnectionManager().shutdown();
        } catch (IOException e) {
                contents = null;
        }

        return contents;
    }

	/**
	 * Returns the open stream only on HTTP 200, and the caller owns it and must close it.
	 * Redirects are followed; a non-HTTP URL, a bad URL or a network error returns null.
	 */
	public static InputStream openHttpConnection(String urlString) {
	    InputStream inputStream = null;
	    
		try {
			URL url;
			URLConnection conn;
			HttpURLConnection httpConn;
			int responseCode;
		
			url = new URL(urlString);
		    conn = url.openConnection();
		
		    // Checks that the scheme produced an HttpURLConnection; any other connection type
		    // becomes an IOException, which the catch below handles.
		    if(!(conn instanceof HttpURLConnection))
		    	throw new IOException(String.format("Suspect '%s' is not a valid HTTP URL.", urlString));
		
		    httpConn = (HttpURLConnection)conn;
		    httpConn.setAllowUserInteraction(false);
		    httpConn.setInstanceFollowRedirects(true);
		    httpConn.setRequestMethod("GET");
	        httpConn.connect();
	        responseCode = httpConn.getResponseCode();
	        
		    if(responseCode == HttpURLConnection.HTTP_OK) {
		    	inputStream = httpConn.getInputStream();
		    } else {
		    	httpConn.disconnect();
		    }
		} catch (MalformedURLException ex) {
			inputStream = null;
			ex.printStackTrace();
		} catch (IOException ex) {
			inputStream = null;
			ex.printStackTrace();
		}
		
	    return inputStream;
	}
	
	/**
	 * Returns immediately. The request runs on its own thread, its response is ignored and an
	 * IOException is swallowed, so nothing reports whether it reached the server.
	 */
	public static void logger(final String url) {
	    Thread thread = new Thread() {
	        @Override 
	        public void run() {
		        try {
		            HttpClient httpclient = new DefaultHttpClient();
		            HttpGet httpGet = new HttpGet(url);
		            httpclient.execute(httpGet);
		            httpclient.getConnectionManager().shutdown();
		        } catch (IOException e) { }
	        }
	    };
	    
	    thread.start();
	}
	
}
