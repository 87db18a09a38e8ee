package com.syrelio.util;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.syrelio.bean.CustomerPropertiesBO;

import java.util.Locale;

public class ProcessMessage extends Activity implements TextToSpeech.OnInitListener {
    int fullMessage = 0;

    String message;
    String messageSource;

    Context context;
    // This object is made with new, never started as a screen, so the engine binds with the app's context.
    private TextToSpeech tts = new TextToSpeech(CustomerPropertiesBO.getCntext(), this);
    // The engine initialises asynchronously; a message handled before then is spoken from onInit.
    private boolean initialised, pending;

    public ProcessMessage(String message) {

	this.message = message;
    }

    public void handleMessageFromServer() {
	if (!initialised) {
	    pending = true;
	    return;
	}
	tts.setLanguage(Locale.US);
	String text = "push message received";
	tts.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    public void onInit(int status) {
	initialised = status == TextToSpeech.SUCCESS;
	if (initialised && pending) {
	    pending = false;
	    handleMessageFromServer();
	}
    }
}
