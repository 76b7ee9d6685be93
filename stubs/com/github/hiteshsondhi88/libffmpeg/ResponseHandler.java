// Stand-in for com.github.hiteshsondhi88.libffmpeg.ResponseHandler (libffmpeg, served by no registry).
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {

    void onStart();

    void onFinish();
}
