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
