/*
 * Generic holder for a status code and a response of type T, plus a fixed flag saying whether the
 * result came from the local cache; code and response stay public and can be changed.
 */
package cache;

public final class CachedResult<T> {

    public int code;

    public T response;

    /**
     * 结果是否来自本地缓存
     */
    public final boolean resultFromCache;

    public CachedResult(int code, T response, boolean resultFromCache) {
        this.code = code;
        this.response = response;
        this.resultFromCache = resultFromCache;
    }

    public final int getCode() {
        return this.code;
    }

    public final T getResponse() {
        return this.response;
    }

    @Override
    public final String toString() {
        // Example: code 200, response ok and a cache hit give {code:200, response:ok,
        // resultFormCache:true}.
        StringBuilder sb = new StringBuilder();
        sb.append("{code:").append(code).append(", ");
        sb.append("response:").append(response).append(", ");
        sb.append("resultFormCache:").append(resultFromCache).append("}");
        return sb.toString();
    }
}
