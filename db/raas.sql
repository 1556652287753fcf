-- The render service's database `raas` (created by bin/servers.d/60-raas.sh).
-- RaaSQueueInfo: queue lengths per rendering type and server (persistence/RaaSDBPersister, RAASRequestAction getQueueInfo).
CREATE TABLE IF NOT EXISTS RaaSQueueInfo (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  renderingType VARCHAR(32) NOT NULL,
  fromServer VARCHAR(255) NOT NULL,
  lastModified DATETIME,
  queueNumber INT NOT NULL DEFAULT 0,
  UNIQUE KEY renderingTypeServer (renderingType, fromServer)
);
-- raasjobs: the render workers' job rows (written by the render-service stand-in, read by RAASSPDManager.main).
CREATE TABLE IF NOT EXISTS raasjobs (
  JobID VARCHAR(64) NOT NULL PRIMARY KEY,
  JobStatus VARCHAR(32),
  JobErrorStr VARCHAR(1024),
  WorkerID VARCHAR(255),
  JobTranslatedFileURL VARCHAR(1024),
  JobCreatedDate DATETIME
);
