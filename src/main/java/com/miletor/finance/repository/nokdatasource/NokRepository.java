/*
 * Implements NokContract over NokApi. Each method runs its call on the RxJava io scheduler,
 * observes it on the Android main thread and turns the Response into listener calls. Successful
 * bodies are unwrapped; failed responses are decoded by ErrorBodyHandler, and thrown errors become
 * OTHER_ERROR or, in some methods, NETWORK_PROBLEMS. refresh also maps downloaded chapters and
 * questions into database entities and stores them through LocalRepository, keeping local
 * progress. Callers reach it through a lazily created singleton.
 */
package com.miletor.finance.repository.nokdatasource;

import com.miletor.finance.database.models.Chapter;
import com.miletor.finance.database.models.QuestionEntity;
import com.miletor.finance.models.NokState;
import com.miletor.finance.repository.fbdatasource.NokResponseCode;
import com.miletor.finance.repository.localrepository.LocalContract;
import com.miletor.finance.repository.localrepository.LocalRepository;
import com.miletor.finance.repository.models.ChapterResponse;
import com.miletor.finance.repository.models.DBVersionResponse;
import com.miletor.finance.repository.models.ErrorBodyHandler;
import com.miletor.finance.repository.models.NokResponse;
import com.miletor.finance.repository.models.PaymentBody;
import com.miletor.finance.repository.models.PaymentUrlResponse;
import com.miletor.finance.repository.models.ProductsResponse;
import com.miletor.finance.repository.models.UserResponse;
import com.miletor.finance.ui.profile.models.Product;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import retrofit2.Response;

public class NokRepository implements NokContract {
    /**
     * volatile is what makes the double-checked locking in getInstance work: other threads see
     * either null or a fully constructed repository.
     */
    private static volatile NokRepository instance;
    /**
     * Used by refresh to save chapters and questions and by chaptersMapping to read stored
     * progress.
     */
    private final LocalContract localRepository = new LocalRepository();

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static NokRepository getInstance() {
        if (instance == null) {
            synchronized (NokRepository.class) {
                if (instance == null) {
                    instance = new NokRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public void createUser(String token, UserCallBack callBack) {
        // subscribeOn(io) runs the HTTP request off the main thread; observeOn(mainThread)
        // delivers every callback below on the main thread, so listeners may touch UI.
        NokNetworkService.getInstance()
                .database()
                .createUser(token)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserResponse>>() {
                    // The Disposable is not kept, so this subscription runs until a response or
                    // error arrives.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<UserResponse> response) {
                        // Success needs both a 2xx status and a non-null body. A 2xx with an empty
                        // body goes to the else branch, where Retrofit's errorBody() is null, so
                        // the result is OTHER_ERROR.
                        if (response.isSuccessful() && response.body() != null) {
                            callBack.onSuccess(response.body().getUser());
                        } else {
                            NokResponseCode responseCode = ErrorBodyHandler.handleError(response.errorBody());
                            // HTTP failures pass an empty message; all detail is in the code.
                            callBack.onError(responseCode, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Reached for thrown failures such as I/O or conversion errors;
                        // getMessage() can be null and is passed as is.
                        callBack.onError(NokResponseCode.OTHER_ERROR, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void findUser(String token, UserCallBack callBack) {
        // Same pipeline as createUser, but a GET on the same path, so the server looks the user up
        // instead of creating it.
        NokNetworkService.getInstance()
                .database()
                .findUser(token)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserResponse>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<UserResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callBack.onSuccess(response.body().getUser());
                        } else {
                            NokResponseCode responseCode = ErrorBodyHandler.handleError(response.errorBody());
                            callBack.onError(responseCode, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callBack.onError(NokResponseCode.OTHER_ERROR, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void checkDBVersion(String token, VersionDBCallback callBack) {
        // getDBVersion already returns a Single, so no toObservable is needed; the SingleObserver
        // gets exactly one onSuccess or onError.
        NokNetworkService.getInstance()
                .database()
                .getDBVersion(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<DBVersionResponse>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull Response<DBVersionResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The int version goes straight to the listener; comparing it with a
                            // stored version is left to the caller.
                            callBack.onSuccess(response.body().getDbVersion());
                        } else {
                            NokResponseCode responseCode = ErrorBodyHandler.handleError(response.errorBody());
                            callBack.onError(responseCode, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callBack.onError(NokResponseCode.OTHER_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void refresh(String token, RefreshCallback callBack) {
        // DATA_LOADING is reported synchronously on the calling thread before the request starts.
        callBack.onSuccess(NokState.DATA_LOADING);
        NokNetworkService.getInstance()
                .database()
                .getChapters(token)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NokResponse>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<NokResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<ChapterResponse> chaptersResponse = response.body().getChapters();
                            // chaptersMapping reads stored chapters to carry over progress; this
                            // and the saves below run on the main thread because of observeOn.
                            List<Chapter> chapters = chaptersMapping(chaptersResponse);
                            // The listener sees DATA_LOADING, then DATA_UPDATED once the chapters
                            // are mapped but before any write, then DATA_UPDATED_SUCCESS after
                            // both saves return.
                            callBack.onSuccess(NokState.DATA_UPDATED);
                            localRepository.saveChapters(chapters);
                            // Questions are flattened from the same response, so they are saved
                            // after their chapters.
                            List<QuestionEntity> questions = questionsMapping(chaptersResponse);
                            localRepository.saveQuestions(questions);
                            callBack.onSuccess(NokState.DATA_UPDATED_SUCCESS);
                        } else {
                            NokResponseCode responseCode = ErrorBodyHandler.handleError(response.errorBody());
                            callBack.onError(responseCode, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only a message exactly equal to "timeout" counts as a network problem:
                        // "Read timed out" or a null message becomes OTHER_ERROR. The null check
                        // keeps equals from throwing.
                        if (e.getMessage() != null && e.getMessage().equals("timeout")) {
                            callBack.onError(NokResponseCode.NETWORK_PROBLEMS, e.getMessage());
                        } else {
                            callBack.onError(NokResponseCode.OTHER_ERROR, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void fetchProduct(String token, ProductCallback callBack) {
        // The platform is always "web" here.
        NokNetworkService.getInstance()
                .database()
                .getProducts(token, "web")
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ProductsResponse>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<ProductsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Only the first product is used; an empty list becomes NO_CONTENT
                            // rather than a success.
                            Optional<Product> product = response.body().getProducts().stream().findFirst();
                            if (product.isPresent()) {
                                callBack.onSuccess(product.get());
                            } else {
                                callBack.onError(NokResponseCode.NO_CONTENT, "");
                            }
                        } else {
                            NokResponseCode responseCode = ErrorBodyHandler.handleError(response.errorBody());
                            callBack.onError(responseCode, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().equals("timeout")) {
                            callBack.onError(NokResponseCode.NETWORK_PROBLEMS, e.getMessage());
                        } else {
                            callBack.onError(NokResponseCode.OTHER_ERROR, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getPaymentUrl(String token, String productId, String email, String version, PaymentCallback callBack) {
        // The three-argument constructor leaves sandbox false in the request.
        PaymentBody paymentBody = new PaymentBody(productId, email, version);
        NokNetworkService.getInstance()
                .database()
                .getPaymentUrl(token, paymentBody)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<PaymentUrlResponse>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<PaymentUrlResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callBack.onSuccess(response.body().getUrl());
                        } else {
                            NokResponseCode responseCode = ErrorBodyHandler.handleError(response.errorBody());
                            callBack.onError(responseCode, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().equals("timeout")) {
                            callBack.onError(NokResponseCode.NETWORK_PROBLEMS, e.getMessage());
                        } else {
                            callBack.onError(NokResponseCode.OTHER_ERROR, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds one Chapter per ChapterResponse in the same order. Id, title and total come from the
     * server; passed questions and time spent are copied from the stored chapter with the same id,
     * otherwise left at the entity's defaults. Example: server sends chapter 5 with 12 questions
     * and the stored chapter 5 has 3 passed, so the result has total 12 and passed 3.
     */
    private List<Chapter> chaptersMapping(List<ChapterResponse> chaptersResponse) {
        return chaptersResponse.stream()
                .map(chapterResponse -> {
                    Long chapterId = chapterResponse.getId();
                    Chapter chapter = new Chapter();
                    chapter.setId(chapterId);
                    chapter.setTitle(chapterResponse.getTitle());
                    chapter.setTotalQuestions(chapterResponse.getTotalQuestions());
                    // Keep local progress for chapters that are already stored
                    Chapter localChapter = localRepository.getChapterById(chapterId);
                    if (localChapter != null) {
                        chapter.setPassedQuestions(localChapter.getPassedQuestions());
                        chapter.setTimeSpent(localChapter.getTimeSpent());
                    }
                    return chapter;
                }).collect(Collectors.toList());
    }

    /**
     * Flattens the questions of all chapters into one list, in chapter order and then question
     * order; chapters whose question list is null are skipped. Example: chapters with 2, null and
     * 3 questions give 5 entities.
     */
    private List<QuestionEntity> questionsMapping(List<ChapterResponse> chaptersResponse) {
        List<QuestionEntity> questions = new ArrayList<>();
        for (int i = 0; i < chaptersResponse.size(); i++) {
            if (chaptersResponse.get(i).getQuestions() != null) {
                for (int j = 0; j < chaptersResponse.get(i).getQuestions().size(); j++) {
                    QuestionEntity question = new QuestionEntity();
                    // The whole question object is stored, and its answers are set on the entity
                    // as a separate field.
                    question.setQuestion(chaptersResponse.get(i).getQuestions().get(j));
                    question.setAnswers(chaptersResponse.get(i).getQuestions().get(j).getAnswers());
                    questions.add(question);
                }
            }
        }
        return questions;
    }
}
