-- the mobile back end's database (mobile), read by the mobile API stand-in
-- (stubs/com/evrinex/stubs/mobile/MobileApiServer) and by the site through
-- com.evrinex.homestyler.db.mobile.* (util/ImageGalleryUtil, struts/internal/imageGallery/mobile/*).
-- Loaded by bin/servers.d/30-mobile-db.sh.
CREATE TABLE IF NOT EXISTS Users (
	UserID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	UserAdaID VARCHAR(64) NULL,
	UserEmail VARCHAR(255) NOT NULL,
	UserPassword VARCHAR(64) NULL,
	UserFirstName VARCHAR(255) NULL,
	UserLastName VARCHAR(255) NULL,
	UserPhoto VARCHAR(1024) NULL,
	UserDescription TEXT NULL,
	UserLocation VARCHAR(255) NULL,
	UserLocale VARCHAR(32) NULL,
	UserAllowEmails BOOLEAN NOT NULL DEFAULT TRUE,
	UserMode VARCHAR(16) NULL,
	UserOpenID VARCHAR(255) NULL,
	UserType INT NOT NULL DEFAULT 0,
	UserWeb VARCHAR(1024) NULL,
	UserPhone1 VARCHAR(64) NULL,
	UserPhone2 VARCHAR(64) NULL,
	UserAddress VARCHAR(1024) NULL,
	UserProfessions VARCHAR(1024) NULL,
	UserTimeCreated DATETIME NULL,
	UNIQUE KEY users_email (UserEmail),
	KEY users_ada (UserAdaID)
);
-- the site admin of db/schema.sql (its ADA id; password = MD5("local-admin-password")), the author of CMS articles
INSERT IGNORE INTO Users (UserAdaID, UserEmail, UserPassword, UserFirstName, UserMode, UserTimeCreated)
	VALUES ('5173ad0000000001', 'site-admin@dragonfly.localhost', 'ff54f0b37f0f7bbeb32f5de671e89db4', 'Site Admin', 's', NOW());

CREATE TABLE IF NOT EXISTS RoomTypes (
	RoomTypeID INT NOT NULL PRIMARY KEY,
	RoomTypeDesc VARCHAR(64) NOT NULL
);
INSERT IGNORE INTO RoomTypes VALUES (1,'Bathroom'),(2,'Bedroom'),(3,'Dining room'),(4,'Kids room'),(5,'Kitchen'),
	(6,'Living room'),(7,'Office'),(8,'None'),(9,'Outdoors'),(10,'Commercial/public exterior'),
	(11,'Commercial/public interior'),(12,'Residential exterior'),(13,'Entrance/hallway'),(14,'Product showcase'),
	(15,'Floor plan'),(16,'Studio'),(17,'Basement'),(18,'Home cinema'),(19,'Library'),(20,'Den'),(21,'Sketch'),(22,'Balcony');

CREATE TABLE IF NOT EXISTS Designs (
	DesignID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	DesignGUID VARCHAR(64) NOT NULL,
	AdaID VARCHAR(64) NULL,
	UserID INT NOT NULL,
	DesignName VARCHAR(255) NULL,
	DesignDescription TEXT NULL,
	DesignTimeModified DATETIME NULL,
	DesignResultImage VARCHAR(1024) NULL,
	DesignStatus INT NOT NULL DEFAULT 1,
	DesignDuplicateID INT NULL,
	RoomTypeID INT NULL,
	UNIQUE KEY designs_guid (DesignGUID)
);

CREATE TABLE IF NOT EXISTS SimpleDesigns (
	SimpleDesignID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	SimpleDesignGUID VARCHAR(64) NOT NULL,
	AdaID VARCHAR(64) NULL,
	UserID INT NOT NULL,
	SimpleDesignTitle VARCHAR(255) NULL,
	SimpleDesignDescription TEXT NULL,
	SimpleDesignTimeModified DATETIME NULL,
	SimpleDesignImage VARCHAR(1024) NULL,
	SimpleDesignStatus INT NOT NULL DEFAULT 1,
	SimpleDesignDuplicateID INT NULL,
	RoomTypeID INT NULL,
	UNIQUE KEY simpledesigns_guid (SimpleDesignGUID)
);

CREATE TABLE IF NOT EXISTS Articles (
	ArticleID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ArticleGUID VARCHAR(64) NOT NULL,
	AdaID VARCHAR(64) NULL,
	UserID INT NOT NULL,
	ArticleTitle VARCHAR(255) NULL,
	ArticleDescription TEXT NULL,
	ArticleURL VARCHAR(1024) NULL,
	ArticleTimeModified DATETIME NULL,
	ArticleThumbnail VARCHAR(1024) NULL,
	ArticleStatus INT NOT NULL DEFAULT 1,
	RoomTypeID INT NULL,
	UNIQUE KEY articles_guid (ArticleGUID),
	KEY articles_ada (AdaID)
);

-- what the gallery shows: GalleryItemTypeID 1 design, 2 simple design (also the project assets of professionals), 3 article, 5 re-rendered site (hsw) design
CREATE TABLE IF NOT EXISTS GalleryItems (
	GalleryItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ItemGUID VARCHAR(64) NOT NULL,
	AdaID VARCHAR(64) NULL,
	UserID INT NOT NULL,
	ProjectID VARCHAR(64) NULL,
	GalleryItemTypeID INT NOT NULL,
	GalleryItemTimestamp DATETIME NULL,
	GalleryItemImage VARCHAR(1024) NULL,
	GalleryItemSort INT NOT NULL DEFAULT 0,
	GalleryItemTitle VARCHAR(255) NULL,
	GalleryItemDescription TEXT NULL,
	GalleryItemGroup INT NOT NULL DEFAULT 0,
	GalleryItemPublishingStatus INT NOT NULL DEFAULT 1,
	RoomTypeID INT NULL,
	KEY galleryitems_guid (ItemGUID),
	KEY galleryitems_ada (AdaID)
);

CREATE TABLE IF NOT EXISTS Projects (
	ProjectID VARCHAR(64) NOT NULL PRIMARY KEY,
	UserID INT NOT NULL,
	ProjectName VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS Likes (
	UserID INT NOT NULL,
	ItemGUID VARCHAR(64) NOT NULL,
	LikeTime DATETIME NULL,
	PRIMARY KEY (UserID, ItemGUID)
);

CREATE TABLE IF NOT EXISTS Comments (
	CommentID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ItemGUID VARCHAR(64) NOT NULL,
	UserID INT NOT NULL,
	CommentText TEXT NULL,
	CommentParentID INT NULL,
	CommentTime DATETIME NULL,
	KEY comments_item (ItemGUID)
);

CREATE TABLE IF NOT EXISTS Products (
	ProductGUID VARCHAR(64) NOT NULL PRIMARY KEY,
	ProductName VARCHAR(255) NULL,
	RetailerName VARCHAR(255) NULL,
	ProductURL VARCHAR(1024) NULL
);
-- the product of the home page's brands ad (conf/appConfig/home/homeAds.json)
INSERT IGNORE INTO Products VALUES ('chair-1', 'Lounge chair', 'Shop', 'http://shop.localhost/chair-1');
