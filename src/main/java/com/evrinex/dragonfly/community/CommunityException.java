package com.evrinex.dragonfly.community;

/**
 * A checked exception that carries an int community error code. The code is fixed at construction
 * and present in every constructor.
 */
public class CommunityException extends Exception {

    private final int communityErrorCode;
    
    /**
     * @param communityErrorCode the community error code
     */
    public CommunityException(int communityErrorCode) {
        super();
        this.communityErrorCode = communityErrorCode;
    }

    /**
     * @param communityErrorCode the community error code
     * @param message the exception message
     */
    public CommunityException(int communityErrorCode, String message) {
        super(message);
        this.communityErrorCode = communityErrorCode;
    }

    /**
     * @param communityErrorCode the community error code
     * @param message the exception message
     * @param throwable the throwable instance
     */
    public CommunityException(int communityErrorCode, String message, Throwable throwable) {
        super(message, throwable);
        this.communityErrorCode = communityErrorCode;
    }

    /**
     * @param communityErrorCode the community error code
     * @param throwable the throwable instance
     */
    public CommunityException(int communityErrorCode, Throwable throwable) {
        super(throwable);
        this.communityErrorCode = communityErrorCode;
    }

    /**
     * @return the community error code
     */
    public int getCommunityErrorCode() {
        return communityErrorCode;
    }

}
