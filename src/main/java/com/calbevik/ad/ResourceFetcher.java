/*
 * Opens a connection to the URL as soon as the object is built and stores the HTTP status code.
 * The body stream and content length are set only for a 200 response. For a malformed URL or an
 * I/O failure, responseCode stays 0 and inputStream stays null, so callers must check responseCode
 * before reading.
 */
package com.calbevik.ad;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ResourceFetcher {

  URL url;

  int responseCode = 0;

  InputStream inputStream;

  int contentLength;

  ResourceFetcher(String spec) {
    try {
      url = new URL(spec);
      if (url.getProtocol().equals("https")) {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        responseCode = connection.getResponseCode();
        if (responseCode == HttpsURLConnection.HTTP_OK) {
          inputStream = connection.getInputStream();
          // getContentLength returns -1 when the server does not send a length.
          contentLength = connection.getContentLength();
        }
      } else {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
          inputStream = connection.getInputStream();
          contentLength = connection.getContentLength();
        }
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
