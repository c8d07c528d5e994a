/*
 * Wraps a HistoryApi as an untyped RxJava Function, so that a flatMap can turn each
 * HistoryUpdateRequest into the api's updateHistory call.
 */
package com.torvovio.gp.online.ui.main.book.history.repository;

import com.torvovio.gp.online.network.api.HistoryApi;
import com.torvovio.gp.online.network.entity.HistoryUpdateRequest;

import io.reactivex.functions.Function;

final class HistoryUpdateMapper implements Function {

    private final HistoryApi api;

    private HistoryUpdateMapper(HistoryApi api) {
        this.api = api;
    }

    static Function create(HistoryApi api) {
        return new HistoryUpdateMapper(api);
    }

    @Override
    public Object apply(Object o) {
        // The input must be a HistoryUpdateRequest, or the cast throws; flatMap uses the returned
        // value as the next source in the chain.
        return api.updateHistory((HistoryUpdateRequest) o);
    }
}
