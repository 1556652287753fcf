-- Tables of the database `storage` (com.evrinex.dragonfly.db.connecturi.storage), loaded by db/start.sh.

-- api/contentmanager/ContentManagerCN: designs saved on the China site
CREATE TABLE IF NOT EXISTS dffstorage (
	designId VARCHAR(64) NOT NULL PRIMARY KEY,
	dff LONGBLOB,
	smallThumbnail LONGBLOB,
	largeThumbnail LONGBLOB,
	uploadedS3 INT NOT NULL DEFAULT 0,
	createDate DATETIME NULL,
	uploadedDate DATETIME NULL,
	smallImageUrl VARCHAR(512),
	largeImageUrl VARCHAR(512),
	dffUrl VARCHAR(512)
);
