/*
 * Wraps a load result with a status, a numeric code, a message, the data and an optional page
 * number. Static factories build SUCCESS, ERROR and LOADING instances. SUCCESS factories use code
 * 0 unless one is given. success() judges the result only by statusCode. equals and hashCode both
 * use only status, message and data.
 */
package com.welnelin.android.haoshiqi.home;

public class Resource<T> {
    public enum Status {SUCCESS, ERROR, LOADING}

    public final Status status;
    public final T data;
    public final String message;
    public final int statusCode;
    public final int page;

    public Resource(Status status, int statusCode, String message, T data) {
        this.status = status;
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        // A page of -1 marks a result that carries no page number.
        this.page = -1;
    }

    public Resource(Status status, int statusCode, String message, T data, int page) {
        this.status = status;
        this.statusCode = statusCode;
        this.data = data;
        this.message = message;
        this.page = page;
    }

    /**
     * 返回成功的信息
     */
    public static <T> Resource<T> success(T data) {
        // Code 0 is one of the two values that success() accepts.
        return new Resource<>(Status.SUCCESS, 0, "success", data);
    }

    public static <T> Resource<T> success(T data, int page) {
        return new Resource<>(Status.SUCCESS, 0, "success", data, page);
    }

    public static <T> Resource<T> success(int statusCode, String message, T data) {
        return new Resource<>(Status.SUCCESS, statusCode, message, data);
    }
    /**
     * 返回失败的信息
     */
    public static <T> Resource<T> error(int statusCode, String message, T data) {
        return new Resource<>(Status.ERROR, statusCode, message, data);
    }

    public static <T> Resource<T> error(int statusCode, String message, T data, int page) {
        return new Resource<>(Status.ERROR, statusCode, message, data, page);
    }

    /**
     * 返回加载中的信息
     */
    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, 0, "", data);
    }

    /**
     * Only statusCode is checked, not status. error(200, …) therefore returns true, and
     * success(500, …) returns false.
     */
    public boolean success() {
        return statusCode == 0 || statusCode == 200;
    }

    /**
     * Returns the message when loading error
     */
    public String errorString() {
        // A message "timeout" with code 500 gives "timeout(500)".
        return message + "(" + statusCode + ")";
    }

    /**
     * statusCode and page are left out. Two results that differ only in code or page are therefore
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource
                .message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal instances always hash alike.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
