/*
 * Reports the outcome of sending a message: which MessageKey it was and its Status. The
 * one-argument constructor defaults to SUCCESS, and ResultListener receives the finished object.
 */
package dd.watchmaster.common.util;

public abstract class SendMessageResultInfo {
    private Status status;
    private MessageKey msgKey;

    public SendMessageResultInfo(MessageKey msgKey) {
        this(msgKey, Status.SUCCESS);
    }

    public SendMessageResultInfo(MessageKey msgKey, Status status) {
        this.msgKey = msgKey;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public MessageKey getMsgKey() {
        return msgKey;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public interface ResultListener {
        void onResult(final SendMessageResultInfo info);
    }

    public enum Status {
        SUCCESS,
        SENDING,
        SENDING_ERROR,
        NO_FIND_DEVICE,
        NO_FIND_WATCHAPP,
        REQUIRE_SUBSCRIBED;

        /**
         * The field belongs to the enum constant, so one setErrorCode call changes the text that
         * every holder of that status sees.
         */
        private int errorCode;

        /**
         * Only two statuses produce text; after setErrorCode(3), NO_FIND_DEVICE gives "not
         * connected [3]", and every other status gives null.
         */
        public String getErrorString() {
            if (this == Status.NO_FIND_DEVICE) {
                return "not connected [" + errorCode + "]";
            } else if (this == Status.NO_FIND_WATCHAPP) {
                return "not avaliable [" + errorCode + "]";
            } else {
                return null;
            }
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }
}
