/*
 * Pairs an HttpClient with a count of pending tasks that callers raise and lower; the three
 * counter methods synchronize on the instance, so concurrent threads see one consistent count.
 */
package com.priridor.resource;

import org.apache.http.client.HttpClient;

public class WrapHttpClient {
    public HttpClient httpClient;
    private int pengdingTask = 0;

    private WrapHttpClient() {

    }

    public WrapHttpClient(HttpClient client) {
        httpClient = client;
        pengdingTask = 0;
    }
    public HttpClient getClient() {
        return httpClient;
    }
    public synchronized void addPengdingTask() {
        pengdingTask += 1;
    }
    public synchronized void desPengdingTask() {
        pengdingTask -= 1;
    }
    public synchronized int getPendingTask() {
        return pengdingTask;
    }
}
