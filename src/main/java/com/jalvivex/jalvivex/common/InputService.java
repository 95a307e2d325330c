package com.jalvivex.jalvivex.common;

import android.inputmethodservice.InputMethodService;
import android.view.View;

public class InputService extends InputMethodService {
    /**
     * Create and return the view hierarchy used for the input area (such as
     * a standard keyboard layout).  Subclasses can override this to
     * create their own view hierarchy.
     * Note that there is no need for the caller to call this function.
     * The only task is to return view.
     */

    @Override public View onCreateInputView() {
        // Falls back to the default input view, so this service adds no custom keyboard layout.
        return super.onCreateInputView();
    }
}
