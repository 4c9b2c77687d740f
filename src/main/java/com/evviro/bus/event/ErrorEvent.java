/*
 * Carries one failure message from the request layer to whichever bus subscriber displays it; it
 * stays null until setErrorMessage is called.
 */
package com.evviro.bus.event;

/**
 * Posted by ApiController when a request fails; the message is ready to be shown.
 */
public class ErrorEvent {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
