package callback;

import error.ErrorResult;

/** Stand-in for the MobTech one-tap SDK's request listener (the SDK is not served). */
public interface RequestListener<T> {
    void onSuccess(T data);

    void onFailure(ErrorResult error);
}
