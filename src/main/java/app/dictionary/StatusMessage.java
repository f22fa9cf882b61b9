/*
 * Holds fixed user-facing status texts for download, network, storage-selection and initializing
 * states; getMessage returns the text bound to each constant.
 */
package app.dictionary;

public enum StatusMessage {

    CONNECTION_SUCCESS("Downloading file. Please wait..."),
    CONNECTION_ERROR("Network connection failed!"),
    CONNECTION_MOBILE("Yor are using not wifi connection!"),
    CHOOSE_STORAGE("Please select a storage."),
    INITIALIZE_MODE("Initializing...");

    private String message;

    StatusMessage(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
