package com.valtavo.startobj.util.http;

/**
 * Stand-in for the maker's HTTP callbacks (not served).
 */
public class SOCallBack {
    public interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException cex);

        void onFinished();
    }

    /**
     * An envelope whose code is not 0.
     */
    public static class CodeErrorException extends Exception {
        private final String mCode;

        public CodeErrorException(String code, String msg) {
            super(msg);
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }
}
