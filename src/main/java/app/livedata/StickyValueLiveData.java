/*
 * Versioned LiveData whose postValue and setValue overrides delegate straight to
 * VersionedLiveData.
 */
package app.livedata;

public class StickyValueLiveData<T> extends VersionedLiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

}
