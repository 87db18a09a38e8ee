package com.syrelio.util;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class ProcessMessage extends Activity implements TextToSpeech.OnInitListener {
    int fullMessage = 0;

    String message;
    String messageSource;

    Context context;
    private TextToSpeech tts = new TextToSpeech(this, this);

    public ProcessMessage(String message) {

	this.message = message;
    }

    public void handleMessageFromServer() {
	tts.setLanguage(Locale.US);
	String text = "push message received";
	tts.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    public void onInit(int status) {
    }
}
