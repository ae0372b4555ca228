// Working replacement for the app's Volley fork: the HttpStack over an Apache HttpClient (the pre-Gingerbread branch).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;

public class HttpClientStack implements HttpStack {

    private final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException {
        String url = HurlStack.encodeUrl(request.getUrl());
        HttpUriRequest httpRequest;
        if (request.getMethod() == Request.Method.POST) {
            HttpPost post = new HttpPost(url);
            ByteArrayEntity entity = new ByteArrayEntity(request.getBody());
            entity.setContentType(request.getBodyContentType());
            post.setEntity(entity);
            httpRequest = post;
        } else {
            // Every method but POST is sent as GET; Volley's stack also builds PUT, DELETE and
            // others.
            httpRequest = new HttpGet(url);
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }
        int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
        // Volley fixes the connect timeout at 5000 ms and uses the policy's timeout only for the
        // socket; here both use it.
        httpRequest.getParams().setIntParameter("http.connection.timeout", timeoutMs);
        httpRequest.getParams().setIntParameter("http.socket.timeout", timeoutMs);
        HttpResponse response = mClient.execute(httpRequest);
        HttpEntity entity = response.getEntity();
        byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        return new NetworkResponse(response.getStatusLine().getStatusCode(), data);
    }

    @Override
    public void setProxy(Proxy proxy) {
        HttpHost host = null;
        if (proxy != null && proxy.address() instanceof InetSocketAddress) {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            host = new HttpHost(address.getHostName(), address.getPort());
        }
        // Apache HttpClient's default-proxy route parameter.
        mClient.getParams().setParameter("http.route.default-proxy", host);
    }
}
