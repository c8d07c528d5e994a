/*
 * Sends the feedback text and contact to the user API and maps the outcome onto the view. A
 * loading indicator shows while the request runs, then a toast appears, and the screen closes only
 * when the server answers with code 0. A network failure shows a connectivity message and leaves
 * the screen open for another try.
 */
package com.torvovio.gp.online.ui.mine.suggest;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.network.ApiClient;
import com.torvovio.gp.online.network.BaseResponse;
import com.torvovio.gp.online.network.api.UserApi;
import com.torvovio.gp.online.network.entity.SuggestRequest;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

public class SuggestPresenter extends BasePresenter<SuggestContract.SuggestView> implements SuggestContract.Presenter{


    @Override
    public void submit(String msg, String contact) {
        SuggestRequest request=new SuggestRequest();
        request.setContent(msg);
        request.setContact(contact);

        Observable<BaseResponse> listObservable = ApiClient.getInstance().createService(UserApi.class).suggest(request);
        // Shown before subscribing so the indicator is up before any result can hide it.
        view.showLoading();
        subscribe(listObservable,new SuggestObserver());
    }





    private class SuggestObserver extends DisposableObserver<BaseResponse>{
        @Override
        public void onNext(BaseResponse response) {
            handleResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            // Errors never reach handleResponse, so loading has to be hidden here as well.
            view.showToast(R.string.network_unavailable);
            view.hideLoading();
        }

        @Override
        public void onComplete() {

        }

        public void handleResponse(BaseResponse response){
           view.hideLoading();
           // Code 0 counts as success. Any other code keeps the screen and the typed text in
           // place.
           if (response.getCode()==0){
               view.showToast(R.string.suggestion_toast_success);
               view.close();
           }else {
              view.showToast(R.string.suggestion_toast_failed);
           }
        }

    }
}
