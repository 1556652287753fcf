-- Tables, columns and views that the SQL in the code uses, in their plainest form.
-- Loaded into the database `dragonfly` by db/start.sh; each statement may run again.

-- framework/persistence/session/UserSessionPersister
CREATE TABLE IF NOT EXISTS UserSession (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	userId VARCHAR(64) NOT NULL,
	createDateTime DATETIME NULL,
	lastUpdateTime DATETIME NULL,
	platform INT NOT NULL DEFAULT 0
);

-- struts/RemoveUserCommentsAction
CREATE TABLE IF NOT EXISTS RemovedAccount (
	emailAddress VARCHAR(255) NOT NULL,
	comments TEXT NULL,
	createDateTime DATETIME NULL
);

-- struts/internal/LoginAdminAction, RegisterAdminAction (the admin list)
CREATE TABLE IF NOT EXISTS Admin (
  emailAddress VARCHAR(255) NOT NULL,
  userType VARCHAR(16) NOT NULL,
  lastLoginTime DATETIME NULL,
  PRIMARY KEY (emailAddress, userType)
);

-- struts/internal/imageGallery/online (RaasRerender, RaasRerenderJobStatusQueryAction, SearchRaasRerenderAction, RemoveSnapshotAction)
CREATE TABLE IF NOT EXISTS RerenderSnapshot (
  id INT AUTO_INCREMENT PRIMARY KEY,
  imageDesignId VARCHAR(64),
  snapshotId VARCHAR(64),
  oldJobId VARCHAR(64),
  newJobId VARCHAR(64),
  status INT,
  statusDescription VARCHAR(1024),
  createTime DATETIME NULL,
  lastUpdateTime DATETIME NULL
);

-- util/ForbiddenWordUtil
CREATE TABLE IF NOT EXISTS ForbiddenWords (
  id INT AUTO_INCREMENT PRIMARY KEY,
  description VARCHAR(255)
);

-- framework/persistence/user/UserRDBPersister (sign-in and accounts); uniqueTag is unique (generateUniqueTag
-- retries with a suffix on a duplicate); a second account with the same e-mail is refused by User.validateExistence
CREATE TABLE IF NOT EXISTS Membership (
	id VARCHAR(255) NOT NULL PRIMARY KEY,
	userName VARCHAR(255) NULL,
	password VARCHAR(255) NULL,
	xmlProfile TEXT NULL,
	createDateTime DATETIME NULL,
	emailAddress VARCHAR(255) NULL,
	isDisabled BOOLEAN NOT NULL DEFAULT FALSE,
	screenName VARCHAR(255) NULL,
	useScreenName BOOLEAN NOT NULL DEFAULT TRUE,
	providerId VARCHAR(32) NULL DEFAULT '',
	openId VARCHAR(255) NULL,
	preferredLanguage VARCHAR(32) NULL,
	adaUserId VARCHAR(64) NULL,
	photo VARCHAR(1024) NULL,
	location VARCHAR(255) NULL,
	platform INT NULL DEFAULT 0,
	communityInform BOOLEAN NOT NULL DEFAULT FALSE,
	description TEXT NULL,
	uniqueTag VARCHAR(255) NULL,
	UNIQUE KEY membership_uniquetag (uniqueTag)
);

-- UserRDBPersister (view activity time by community id)
CREATE TABLE IF NOT EXISTS MembershipExt (
	adaUserId VARCHAR(64) NOT NULL PRIMARY KEY,
	lastViewActivityTime DATETIME NULL
);

-- framework/persistence/user/UserGroupPersister (Google profile ids linked to OpenID ids)
CREATE TABLE IF NOT EXISTS MembershipGroup (
	groupId VARCHAR(255) NOT NULL,
	userId VARCHAR(255) NOT NULL PRIMARY KEY,
	createDateTime DATETIME NULL,
	verified BOOLEAN NOT NULL DEFAULT FALSE
);

-- the user's snapshot gallery (persistence/snapshot/SnapshotPersister via SnapshotManager, RAASRequestAction)
CREATE TABLE IF NOT EXISTS DesignSnapshot (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  designId VARCHAR(64),
  userId VARCHAR(255),
  jobStatusId VARCHAR(64),
  createDateTime DATETIME,
  name VARCHAR(255),
  description TEXT,
  hasBeenViewed BOOLEAN NOT NULL DEFAULT FALSE,
  renderingType VARCHAR(32),
  KEY designSnapshotUser (userId),
  KEY designSnapshotJob (jobStatusId)
);

-- framework/locale/LocationDBPersister_CN (communities of LocationAction_CN)
CREATE TABLE IF NOT EXISTS Community (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  province VARCHAR(255),
  provinceId VARCHAR(64),
  city VARCHAR(255),
  cityId VARCHAR(64),
  area VARCHAR(255),
  areaId VARCHAR(64)
);

-- design sets and designs (framework/persistence/designset, design, alldesign, featureddesign, gallerydesign,
-- mydesign, DesignRDBPersister_CN, DesignRDBPersisterUtil, community/CommunityPersister, struts/StatisticsAction)
CREATE TABLE IF NOT EXISTS DesignSet (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  userid VARCHAR(255),
  name VARCHAR(255),
  description TEXT,
  isPublic BOOLEAN NOT NULL DEFAULT FALSE,
  isFeatured BOOLEAN NOT NULL DEFAULT FALSE,
  isActive BOOLEAN NOT NULL DEFAULT TRUE,
  lastUpdateDateTime DATETIME,
  createDateTime DATETIME,
  syncDateTime DATETIME,
  unit VARCHAR(32),
  viewedTimes INT NOT NULL DEFAULT 0,
  usedTimes INT NOT NULL DEFAULT 0,
  ratingSummary DOUBLE NOT NULL DEFAULT 0,
  ratingTimes INT NOT NULL DEFAULT 0,
  ratingScore DOUBLE NOT NULL DEFAULT 0,
  tags TEXT,
  translatedTags TEXT,
  categoryTags TEXT,
  keyword TEXT,
  brand VARCHAR(255),
  locale VARCHAR(32),
  coverImage VARCHAR(1024),
  adaAssetId VARCHAR(64),
  KEY designSetUser (userid)
);

-- one design of a set (framework/persistence/design/DesignPersister)
CREATE TABLE IF NOT EXISTS Design (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  description TEXT,
  userId VARCHAR(255),
  unit VARCHAR(32),
  lastUpdateDateTime DATETIME,
  thumbnailVersion INT NOT NULL DEFAULT 0,
  categoryTags TEXT
);

-- designs of a set, the default one and their order (DesignPersister, DesignSetPersister)
CREATE TABLE IF NOT EXISTS DesignSet_Design (
  designSetId VARCHAR(64) NOT NULL,
  designId VARCHAR(64) NOT NULL,
  isDefault BOOLEAN NOT NULL DEFAULT FALSE,
  designIndex INT NOT NULL DEFAULT 0,
  PRIMARY KEY (designSetId, designId),
  KEY designSetDesignDesign (designId)
);

-- a set in a partner's gallery (DesignSetPersister: REPLACE INTO on designSetId+partnerId)
CREATE TABLE IF NOT EXISTS DesignSet_Partner (
  designSetId VARCHAR(64) NOT NULL,
  partnerId VARCHAR(64) NOT NULL,
  userid VARCHAR(255),
  isPublic BOOLEAN NOT NULL DEFAULT FALSE,
  isFeatured BOOLEAN NOT NULL DEFAULT FALSE,
  partnerTags TEXT,
  PRIMARY KEY (designSetId, partnerId)
);

-- the China site's real-property facets of a set (DesignSetPersister, DesignRDBPersister_CN)
CREATE TABLE IF NOT EXISTS DesignSet_Property (
  designSetId VARCHAR(64) NOT NULL PRIMARY KEY,
  locationId VARCHAR(64),
  size FLOAT,
  type VARCHAR(64),
  style VARCHAR(64)
);
-- DesignSetPersister reads size as a Float (and a database made before keeps the type it had)
ALTER TABLE DesignSet_Property MODIFY COLUMN size FLOAT;

-- a design's underlay image properties (DesignPersister)
CREATE TABLE IF NOT EXISTS underlayimage (
  designId VARCHAR(64) NOT NULL PRIMARY KEY,
  properties TEXT
);

-- one rating per user and set (struts/StatisticsAction)
CREATE TABLE IF NOT EXISTS DesignSetVote (
  designSetId VARCHAR(64) NOT NULL,
  userId VARCHAR(255) NOT NULL,
  voteDateTime DATETIME,
  voteValue DOUBLE,
  PRIMARY KEY (designSetId, userId)
);

-- gallery tags (struts/TagsAction, DesignRDBPersisterUtil via TagsAction.buildTagValueMap)
CREATE TABLE IF NOT EXISTS TagCategory (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS TagMaster (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  description VARCHAR(255),
  parentCategoryId VARCHAR(64),
  tagValue BIGINT
);

-- struts/AbuseReportAction
CREATE TABLE IF NOT EXISTS AbuseReport (
  id INT AUTO_INCREMENT PRIMARY KEY,
  reporter VARCHAR(255),
  reportDesignId VARCHAR(64),
  comment TEXT,
  reportDateTime DATETIME
);

-- catalog favourites (framework/persistence/favorite/FavoritePersister, CatalogFavoriteAction)
CREATE TABLE IF NOT EXISTS CatalogFavorite (
  itemId VARCHAR(255) NOT NULL,
  familyParts VARCHAR(255),
  userId VARCHAR(255) NOT NULL,
  createDateTime DATETIME,
  KEY catalogFavoriteUser (userId)
);

-- struts/internal/ListMembersAction (shares list)
CREATE TABLE IF NOT EXISTS Statistics (
  id INT AUTO_INCREMENT PRIMARY KEY,
  ip VARCHAR(64),
  accessDateTime DATETIME NULL,
  userName VARCHAR(255)
);

-- struts/internal/AdminTagSettingAction (ADMINTAGTODESIGNSET, DEFAULTTAGTODESIGNSET)
ALTER TABLE DesignSet ADD COLUMN IF NOT EXISTS adminTags TEXT;
ALTER TABLE DesignSet ADD COLUMN IF NOT EXISTS defaultTag VARCHAR(255);

-- struts/internal/brandSettingAction
CREATE TABLE IF NOT EXISTS BrandsMaster (
  brandName VARCHAR(255) NOT NULL PRIMARY KEY,
  description VARCHAR(1024)
);

-- the gallery's tag set (TagsAction lists it; tag ids travel in gallery URLs with '-' for '_', e.g.
-- c1_MANUAL-2001; tagValue is a tag's bit in the design sets' translated tags); names in resource.properties
INSERT IGNORE INTO TagCategory (id, name) VALUES
  ('MANUAL_ROOM', 'Room'), ('NATIVE_DATE', 'Date'), ('NATIVE_RATING', 'Rating'), ('NATIVE_OTHER', 'Other Tags');
INSERT IGNORE INTO TagMaster (id, name, description, parentCategoryId, tagValue) VALUES
  ('MANUAL_2001', 'Kitchen', 'Kitchen', 'MANUAL_ROOM', 1),
  ('MANUAL_2002', 'Living Room', 'Living Room', 'MANUAL_ROOM', 2),
  ('MANUAL_2003', 'Bedroom', 'Bedroom', 'MANUAL_ROOM', 4),
  ('NATIVE_1002', 'Last 7 days', 'Last 7 days', 'NATIVE_DATE', NULL),
  ('NATIVE_1003', 'Last 14 days', 'Last 14 days', 'NATIVE_DATE', NULL),
  ('NATIVE_1004', 'Last 30 days', 'Last 30 days', 'NATIVE_DATE', NULL),
  ('NATIVE_2005', '5 stars', '5 stars', 'NATIVE_RATING', NULL),
  ('NATIVE_3002', 'Multi-Level Design', 'Multi-Level Design', 'NATIVE_OTHER', NULL);

-- ImageGalleryPersister.updateImageDesignUserName (run by UserRDBPersister.update on every profile save);
-- the gallery's other columns are added below
CREATE TABLE IF NOT EXISTS ImageDesign (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	userId VARCHAR(255) NULL,
	userDisplayName VARCHAR(255) NULL
);

-- the image gallery's columns (persistence/imagegallery/ImageGalleryPersister, services/imagegallery/ImageManager,
-- struts/api/imagegallery/*, struts/api/community/*); roomType and styleType are bit sets
ALTER TABLE ImageDesign
  ADD COLUMN IF NOT EXISTS designSetId VARCHAR(64),
  ADD COLUMN IF NOT EXISTS title VARCHAR(255),
  ADD COLUMN IF NOT EXISTS description TEXT,
  ADD COLUMN IF NOT EXISTS snapshotId VARCHAR(64),
  ADD COLUMN IF NOT EXISTS createDateTime DATETIME,
  ADD COLUMN IF NOT EXISTS lastUpdateTime DATETIME,
  ADD COLUMN IF NOT EXISTS roomType INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS styleType INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS likedTimes INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS commentTimes INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS fromLocal BOOLEAN NOT NULL DEFAULT FALSE,
  ADD COLUMN IF NOT EXISTS adaAssetId VARCHAR(64),
  ADD COLUMN IF NOT EXISTS imageGroup INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS isActive BOOLEAN NOT NULL DEFAULT FALSE,
  ADD COLUMN IF NOT EXISTS isRendering BOOLEAN NOT NULL DEFAULT FALSE,
  ADD COLUMN IF NOT EXISTS platform INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS `rank` INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS adminRank INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS typeId INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS uniqueTag VARCHAR(255);

-- localized titles and descriptions of gallery images (ImageGalleryPersister)
CREATE TABLE IF NOT EXISTS ImageDesign_Translation (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  en_US_title VARCHAR(255), en_US_description TEXT,
  fr_FR_title VARCHAR(255), fr_FR_description TEXT,
  es_ES_title VARCHAR(255), es_ES_description TEXT,
  it_IT_title VARCHAR(255), it_IT_description TEXT,
  pt_BR_title VARCHAR(255), pt_BR_description TEXT,
  ru_RU_title VARCHAR(255), ru_RU_description TEXT,
  de_DE_title VARCHAR(255), de_DE_description TEXT
);

-- CMS articles published to the community (persistence/article/ArticlePersister, PublishArticleAction, GetImageAction)
CREATE TABLE IF NOT EXISTS Article (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  userId VARCHAR(255),
  cmsId VARCHAR(255),
  category VARCHAR(255),
  title VARCHAR(255),
  description TEXT,
  imageUrl VARCHAR(1024),
  viewUrl VARCHAR(1024),
  createDateTime DATETIME,
  lastUpdateTime DATETIME,
  adaAssetId VARCHAR(64),
  roomType INT NOT NULL DEFAULT 0,
  KEY articleCms (cmsId, category)
);

-- download metrics (search.metrics.MetricLogger writes, metrics.dao.CountDao counts for RealtimeDataServlet)
CREATE TABLE IF NOT EXISTS Metric (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  metricType VARCHAR(64),
  status VARCHAR(32),
  recordTime DATETIME(3),
  clientIp VARCHAR(64),
  requestUrl VARCHAR(2048),
  fields TEXT,
  KEY metricTime (metricType, recordTime)
);

-- contact-me leads (internalservices.contactme ContactMeInfoDBPersister, SubmitContactMeInfo)
CREATE TABLE IF NOT EXISTS ContactMeInfo (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  contactMeXml TEXT,
  contactTime DATETIME,
  ipAddress VARCHAR(64)
);

-- the site's admin account (conf: com.evrinex.homestyler.db.admin.email/password, used by
-- struts/api/userprofile/UploadPhotoAction and, as the CMS author, struts/api/community/PublishArticleAction
-- to sign in to the mobile back end); password = Base64(MD5("local-admin-password")); its community (ADA) id is the
-- one of its row in db/mobile.sql and of the community stand-in's first user (stubs/com/evrinex/stubs/ada/users.json)
INSERT IGNORE INTO Membership (id, userName, password, createDateTime, emailAddress, screenName, uniqueTag, adaUserId)
  VALUES ('site-admin', 'Site Admin', '/1Tws38Pe76zL13mceidtA==', NOW(), 'site-admin@dragonfly.localhost', 'Site Admin', 'site-admin', '5173ad0000000001');
-- the first admin: the site admin member signs in to the admin site (loginadmin.do) and adds the others (registeradmin.do)
INSERT IGNORE INTO Admin (emailAddress, userType) VALUES ('site-admin@dragonfly.localhost', 'site');

-- struts/internal/imageGallery/mobile/SetUserAction syncs a professional's type to the site
ALTER TABLE Membership ADD COLUMN IF NOT EXISTS userType INT NOT NULL DEFAULT 0;

-- RaasRerenderJobStatusQueryAction ("select id ... ImageDesign I left join RerenderSnapshot R") and
-- SearchRaasRerenderAction ("R.*, R.imageDesignId as id") name no id of RerenderSnapshot; ApproveAction sets adminUpdateTime
ALTER TABLE RerenderSnapshot DROP COLUMN IF EXISTS id;
ALTER TABLE ImageDesign ADD COLUMN IF NOT EXISTS adminUpdateTime DATETIME NULL;
