/*
 * Wraps a HistoryApi as an untyped RxJava Function, so that a flatMap can turn each
 * MassRemoveRequest into the api's removeHistory call.
 */
package com.torvovio.gp.online.ui.main.book.history.repository;

import com.torvovio.gp.online.network.api.HistoryApi;
import com.torvovio.gp.online.network.entity.MassRemoveRequest;

import io.reactivex.functions.Function;

final class MassRemoveMapper implements Function {

    private final HistoryApi api;

    private MassRemoveMapper(HistoryApi api) {
        this.api = api;
    }

    static Function create(HistoryApi api) {
        return new MassRemoveMapper(api);
    }

    @Override
    public Object apply(Object o) {
        // The input must be a MassRemoveRequest, or the cast throws; flatMap uses the returned
        // value as the next source in the chain.
        return api.removeHistory((MassRemoveRequest) o);
    }
}
