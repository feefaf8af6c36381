package managers

/** The app's own HTTP traffic; the presenter keeps a listener for its requests and responses. */
class HttpClientManager {
    interface RequestListener

    interface ResponseListener
}
