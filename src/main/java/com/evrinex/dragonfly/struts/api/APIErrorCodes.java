package com.evrinex.dragonfly.struts.api;

/**
 * The list of error codes that can be returned by the API
 *
 */
public final class APIErrorCodes {

        /* No error occurred */
        public static final int NO_ERROR = -1;

        /* An unknown error occurred */
        public static final int UNKNOWN_ERROR = 0;

        /* The Consumer Key specified does not exist */
        public static final int CONSUMER_KEY_DOES_NOT_EXIST = 1;
        
        /* The user didn't pass in a required parameter */
        public static final int MISSING_REQUIRED_API_PARAMETER = 2;

        /* The consumer key is not authorized to get access to this API */
        public static final int UNAUTHORIZED_API_ACCESS = 3;
        
        /* Missing OAuth information */
        public static final int REQUIRED_OAUTH_INFORMATION_MISSING = 4;

        /* Access token not passed in */
        public static final int ACCESS_TOKEN_MISSING = 5;
        
        /* OAuth request expired */
        public static final int OAUTH_REQUEST_EXPIRED = 6;
        
        /* API Name is invalid */
        public static final int API_NAME_IS_INVALID = 7;

        /* OAuth signature is invalid */
        public static final int OAUTH_SIGNATURE_INVALID = 8;
        
        /* missing userId paramter */
        public static final int USERID_IS_REQUIRED = 9;

        /* userId is invalid */
        public static final int USERID_IS_INVALID = 10;

        /* missing loginType paramter */
        public static final int LOGIN_TYPE_IS_REQUIRED = 11;

        /* missing access email paramter */
        public static final int ACCESS_EMAIL_IS_REQUIRED = 12;
        
        /* missing access password paramter */
        public static final int ACCESS_PASSWORD_IS_REQUIRED = 13;
        
        
        /* missing session id paramter */
        public static final int ACCESS_SEESION_ID_IS_REQUIRED = 14;
        
        /* token is invalid */
        public static final int TOKEN_IS_INVALID = 15;
        
        /* login failed */
        public static final int LOGIN_FAILED = 16;
        
        /* register failed */
        public static final int REGISTER_FAILED = 17;
        
        /* missing openId paramter */
        public static final int OPENID_IS_REQUIRED = 18;
        
        /* session failed by id */
        public static final int SESSION_IS_FAILED = 19;
        
        /* email address disobey */
        public static final int EMAIL_ADDRESS_IS_FAILED = 20;
        
        /* edit user accout failed */
        public static final int EDIT_USER_ACCOUNT_FAILED = 21;
        
        /* remove user accout failed */
        public static final int REMOVE_USER_ACCOUNT_FAILED = 22;
        
        /* GET method is not allowed */
        public static final int GETMETHOD_IS_NOT_ALLOWED = 23;
        
		/* missing snapshotID parameter */
		public static final int SNAPSHOTID_IS_REQUIRED = 24;

		/* missing galleryID parameter */
		public static final int IMAGEGALLERYID_IS_REQUIRED = 25;

		/* Image design is empty */
		public static final int IMAGEDESIGN_IS_EMPTY = 26;

		/* Image design had been published */
		public static final int IMAGEDESIGN_HAS_BEEN_PUBLISHED = 27;

		/* Image design type is invalid */
		public static final int IMAGEDESIGN_TYPE_IS_INVALID = 28;
				
		/* Image design visited failed */
		public static final int IMAGEDESIGN_ACCESS_FAILED = 29;
		
		/* Image design published failed */
		public static final int IMAGEDESIGN_PUBLISH_FAILED = 30;
		
		/* Image design is not published */
		public static final int IMAGEDESIGN_NOT_PUBLISHED = 31;
		
		/* Image update failed */
		public static final int IMAGEDESIGN_UPDATE_FAILED = 32;
		
		/* Image like failed */
		public static final int IMAGEDESIGN_LIKE_FAILED = 33;
		
		/* Image unlike failed */
		public static final int IMAGEDESIGN_UNLIKE_FAILED = 34;
		
		/* User has been registered */
		public static final int USER_HAS_BEEN_REGISTERED = 35;
		
		/* User had been published */
		public static final int USER_HAS_BEEN_PUBLISHED = 36;
		
		/* User published failed */
		public static final int USER_PUBLISH_FAILED = 37;
		
		/* User is not published */
		public static final int USER_NOT_PUBLISHED = 38;
		
		/* designSetId is required */
		public static final int DESIGNSETID_IS_REQUIRED = 39;
		
		/* designSetId is invalid */
		public static final int DESIGNSETID_IS_INVALID = 40;
		
		/* designSet had been published */
		public static final int DESIGNSET_HAS_BEEN_PUBLISHED = 41;
		
		/* Article id is required */
		public static final int ARTICLE_ID_IS_REQUIRED = 42;
		
		/* Article category is required */
		public static final int ARTICLE_CATEGORY_IS_REQUIRED = 43;
		
		/* Article adaID is required */
		public static final int ARTICLE_ADAID_IS_REQUIRED = 44;
		
		/* Article is not allowed */
		public static final int ARTICLE_IS_NOT_ALLOWED = 45;
		
		/* Comment is required */
		public static final int COMMENT_IS_REQUIRED = 46;
		
		/* Article viewUrl is required */
		public static final int ARTICLE_VIEWURL_IS_REQUIRED = 47;
		
		/* Article title is required */
		public static final int ARTICLE_TITLE_IS_REQUIRED = 48;
		
		/* No record in designsnapshot table */
		public static final int NO_RECORD_IN_DESIGNSNAPOT = 49;
		
		/* Already exist in image design table */
		public static final int ALREADY_EXIST_IN_IMAGEDESIGN = 50;
		
		/* Insert data into image design table fail */
		public static final int INSERT_DATA_INTO_IMAGEDESIGN_FAIL = 51;
		
		/* Insert data into mobile image design table fail */
		public static final int INSERT_DATA_INTO_MOBILE_FAIL = 52;
		
		/* Article thumbnail is required */
		public static final int ARTICLE_THUMBNAIL_IS_REQUIRED = 53;
		
		/* Article description is required */
		public static final int ARTICLE_DESCRIPTION_IS_REQUIRED = 54;
		
		/* Email subject is required */
		public static final int EMAIL_SUBJECT_IS_REQUIRED = 55;
		
		/* Email body is required */
		public static final int EMAIL_BODY_IS_REQUIRED = 56;
		
		/* Email to is required */
		public static final int EMAIL_TO_IS_REQUIRED = 57;
		
		/* Email to is malformed */
		public static final int EMAIL_TO_IS_MALFORMED = 58;
		
		/* Timestamp is required */
		public static final int TIMESTAMP_IS_REQUIRED = 59;
		
		/* AdaID is required in user profile call */
		public static final int USERPROFILE_ADAID_IS_REQUIRED = 60;
		
		/* AdaID is not exist in user profile call */
		public static final int USERPROFILE_ADAID_NOT_EXIST = 61;
		
		/* DesignID is required in user profile call */
		public static final int USERPROFILE_DESIGNID_ID_REQUIRED = 62;
}
