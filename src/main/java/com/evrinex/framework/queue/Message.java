package com.evrinex.framework.queue;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A message for a topic of the message queue. The queue is a folder (setting com.evrinex.queue.dir):
 * each topic is a sub-folder, and each message sent is one file in it, named
 * <code>&lt;time in ms&gt;-&lt;uuid&gt;.xml</code> so that names sort in the order sent. The file
 * appears complete: it is written under a temporary name first. Consumers take messages by reading
 * and deleting the files.
 */
public class Message {

	/** Setting: the folder of the queue. */
	private static final String QUEUE_DIR_KEY = "com.evrinex.queue.dir";

	/** Extension of message files. */
	private static final String MESSAGE_EXTENSION = ".xml";

	/** Extension of message files being written. */
	private static final String PARTIAL_EXTENSION = ".part";

	private final String topic;

	private final String body;

	/**
	 * @param topic the topic the message goes to
	 * @param body the message text
	 */
	public Message(String topic, String body) {
		this.topic = topic;
		this.body = body;
	}

	public String getTopic() {
		return this.topic;
	}

	/**
	 * Puts the message on the queue of its topic.
	 * 
	 * @throws IOException if the message can't be written to the queue folder
	 */
	public void send() throws IOException {
		File topicDir = new File(PropertiesManager.getProperties().getProperty(QUEUE_DIR_KEY,
				System.getProperty("java.io.tmpdir") + File.separator + "queue"), this.topic);
		if (!topicDir.isDirectory() && !topicDir.mkdirs()) {
			throw new IOException("can't create queue folder " + topicDir.getAbsolutePath());
		}
		String name = System.currentTimeMillis() + "-" + UUID.randomUUID();
		File partial = new File(topicDir, name + PARTIAL_EXTENSION);
		OutputStream out = new FileOutputStream(partial);
		try {
			out.write(this.body.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		File message = new File(topicDir, name + MESSAGE_EXTENSION);
		if (!partial.renameTo(message)) {
			partial.delete();
			throw new IOException("can't put message " + message.getAbsolutePath() + " on the queue");
		}
		Logger.info(Message.class, "message " + message.getName() + " sent to topic " + this.topic);
	}
}
