package com.torvovio.gp.online.network.okserver.request;

/**
 * A request to the download queue: its URL and the tag it can be cancelled by.
 *
 * @param <T> what the request delivers
 * @param <R> the request type, returned by the builder methods
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }
}
