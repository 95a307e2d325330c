/*
 * Base for activities that call a background TaskService through the ITaskServer proxy and receive
 * results as callbacks. An identifier restored from saved state ties the proxy to this activity
 * across recreation. The receiver that delivers results is registered in onResume and released in
 * onPause, so callbacks are received between resume and pause.
 */
package com.jalvivex.jalvivex.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Parcelable;

import com.jalvivex.jalvivex.service.TaskService;
import com.jalvivex.jalvivex.task.ITaskServer;

import will.android.library.Exception.BaseException;
import will.android.library.service.AnnotationServiceHelp;
import will.android.library.service.ServiceHelp;

public abstract class AbstractTaskActivity extends AbstractActivity implements ServiceHelp.IServiceHelp {
    public BroadcastReceiver requestReceiver;
    public ITaskServer taskServer;

    public long identifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identifier = ServiceHelp.onCreate(savedInstanceState);
        taskServer = AnnotationServiceHelp.createProxyInterface(this, TaskService.class, identifier, ITaskServer.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the identifier before super, so a recreated activity gets the same id back from
        // ServiceHelp.onCreate and keeps the same proxy identity.
        ServiceHelp.onSaveInstanceState(outState, identifier);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept in a field because onPause must stop this same receiver.
        requestReceiver = ServiceHelp.onServiceStart(this, identifier, this);
    }

    @Override
    public void onPause() {
        ServiceHelp.onServiceStop(this, requestReceiver);
        super.onPause();
    }

    /**
     * Post data
     */
    public <Result extends Parcelable> void postResult(Long routerId, Result r) {
    }


    /**
     * Post data
     */
    @Override
    public <Result extends Parcelable, T> void postResult(Long routerId, Result r, T data) {
        // Drops the extra data and forwards to the two-argument overload, so subclasses only need
        // to override that one; the other callbacks are empty by default.
        postResult(routerId, r);
    }

    /**
     * Post exception to here.
     */
    @Override
    public void postException(Long routerId, BaseException exception) {
    }

    /**
     * Post before
     */
    @Override
    public void postBefore(Long routerId) {
    }

    /**
     * Post finish
     */
    @Override
    public void postFinish(Long routerId) {
    }

    /**
     * Post cancel
     */
    @Override
    public void postCancel(Long routerId) {
    }


    @Override
    public void postInternetNotAvailable(long taskId) {

    }
}
