/*
 * A method-invoke handler that adds a page index to the bundle of one operation code and passes
 * every other operation straight to the base handler.
 */
package com.jalvivex.jalvivex.task;

import android.os.Bundle;

import will.android.library.service.AnnotationServiceHelp;

public class TasksID {

public static class MethodHandler extends AnnotationServiceHelp.MethodInvokeHandler {


    @Override
    public Bundle HackBundle(Bundle bundle,
                             long listener, long operation, Object[] args) {
        // Operation 12289 also carries the page index as its second argument
        if (12289L == operation) {
            // The base bundle is built first, and the index is put on top of it.
            bundle = super.HackBundle(bundle, listener, operation, args);
            // args must hold at least two entries, and the second must be a non-null Integer, or
            // this line throws.
            bundle.putInt("PAGE_INDEX_KEY", (Integer) args[1]);
            return bundle;
        } else {
            return super.HackBundle(bundle, listener, operation, args);
        }
    }

}

}
