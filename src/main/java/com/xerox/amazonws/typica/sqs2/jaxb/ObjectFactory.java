package com.xerox.amazonws.typica.sqs2.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.xerox.amazonws.typica.sqs2.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link SendMessage }
	 * 
	 */
	public SendMessage createSendMessage() {
		// Every create method returns a new, empty instance, so the caller owns it. Request
		// objects must be filled before marshalling.
		return new SendMessage();
	}

	/**
	 * Create an instance of {@link SendMessageResponse }
	 * 
	 */
	public SendMessageResponse createSendMessageResponse() {
		return new SendMessageResponse();
	}

	/**
	 * Create an instance of {@link CreateQueue }
	 * 
	 */
	public CreateQueue createCreateQueue() {
		return new CreateQueue();
	}

	/**
	 * Create an instance of {@link Message }
	 * 
	 */
	public Message createMessage() {
		return new Message();
	}

	/**
	 * Create an instance of {@link DeleteMessageResponse }
	 * 
	 */
	public DeleteMessageResponse createDeleteMessageResponse() {
		return new DeleteMessageResponse();
	}

	/**
	 * Create an instance of {@link Attribute }
	 * 
	 */
	public Attribute createAttribute() {
		// This Attribute belongs to the sqs2 package and is separate from the sdb Attribute. Both
		// packages may be imported in one file only if at least one of them is fully qualified.
		return new Attribute();
	}

	/**
	 * Create an instance of {@link CreateQueueResult }
	 * 
	 */
	public CreateQueueResult createCreateQueueResult() {
		return new CreateQueueResult();
	}

	/**
	 * Create an instance of {@link Error.Detail }
	 * 
	 */
	public Error.Detail createErrorDetail() {
		// Error here is this package's own class, which shadows java.lang.Error throughout this
		// file. Error.Detail is its nested class, and the enclosing class name is included in the
		// method name to keep it apart from createError.
		return new Error.Detail();
	}

	/**
	 * Create an instance of {@link ListQueues }
	 * 
	 */
	public ListQueues createListQueues() {
		return new ListQueues();
	}

	/**
	 * Create an instance of {@link ReceiveMessageResult }
	 * 
	 */
	public ReceiveMessageResult createReceiveMessageResult() {
		return new ReceiveMessageResult();
	}

	/**
	 * Create an instance of {@link RemovePermissionResponse }
	 * 
	 */
	public RemovePermissionResponse createRemovePermissionResponse() {
		return new RemovePermissionResponse();
	}

	/**
	 * Create an instance of {@link SendMessageResult }
	 * 
	 */
	public SendMessageResult createSendMessageResult() {
		return new SendMessageResult();
	}

	/**
	 * Create an instance of {@link ChangeMessageVisibility }
	 * 
	 */
	public ChangeMessageVisibility createChangeMessageVisibility() {
		return new ChangeMessageVisibility();
	}

	/**
	 * Create an instance of {@link SetQueueAttributes }
	 * 
	 */
	public SetQueueAttributes createSetQueueAttributes() {
		return new SetQueueAttributes();
	}

	/**
	 * Create an instance of {@link ReceiveMessage }
	 * 
	 */
	public ReceiveMessage createReceiveMessage() {
		return new ReceiveMessage();
	}

	/**
	 * Create an instance of {@link GetQueueAttributes }
	 * 
	 */
	public GetQueueAttributes createGetQueueAttributes() {
		return new GetQueueAttributes();
	}

	/**
	 * Create an instance of {@link DeleteMessage }
	 * 
	 */
	public DeleteMessage createDeleteMessage() {
		return new DeleteMessage();
	}

	/**
	 * Create an instance of {@link RemovePermission }
	 * 
	 */
	public RemovePermission createRemovePermission() {
		return new RemovePermission();
	}

	/**
	 * Create an instance of {@link CreateQueueResponse }
	 * 
	 */
	public CreateQueueResponse createCreateQueueResponse() {
		return new CreateQueueResponse();
	}

	/**
	 * Create an instance of {@link Error }
	 * 
	 */
	public Error createError() {
		// This returns the package's Error type, not java.lang.Error, because types in the same
		// package take precedence over the implicit java.lang import.
		return new Error();
	}

	/**
	 * Create an instance of {@link ErrorResponse }
	 * 
	 */
	public ErrorResponse createErrorResponse() {
		return new ErrorResponse();
	}

	/**
	 * Create an instance of {@link GetQueueAttributesResponse }
	 * 
	 */
	public GetQueueAttributesResponse createGetQueueAttributesResponse() {
		return new GetQueueAttributesResponse();
	}

	/**
	 * Create an instance of {@link ReceiveMessageResponse }
	 * 
	 */
	public ReceiveMessageResponse createReceiveMessageResponse() {
		return new ReceiveMessageResponse();
	}

	/**
	 * Create an instance of {@link AddPermission }
	 * 
	 */
	public AddPermission createAddPermission() {
		return new AddPermission();
	}

	/**
	 * Create an instance of {@link ResponseMetadata }
	 * 
	 */
	public ResponseMetadata createResponseMetadata() {
		return new ResponseMetadata();
	}

	/**
	 * Create an instance of {@link GetQueueAttributesResult }
	 * 
	 */
	public GetQueueAttributesResult createGetQueueAttributesResult() {
		return new GetQueueAttributesResult();
	}

	/**
	 * Create an instance of {@link DeleteQueueResponse }
	 * 
	 */
	public DeleteQueueResponse createDeleteQueueResponse() {
		return new DeleteQueueResponse();
	}

	/**
	 * Create an instance of {@link DeleteQueue }
	 * 
	 */
	public DeleteQueue createDeleteQueue() {
		return new DeleteQueue();
	}

	/**
	 * Create an instance of {@link SetQueueAttributesResponse }
	 * 
	 */
	public SetQueueAttributesResponse createSetQueueAttributesResponse() {
		return new SetQueueAttributesResponse();
	}

	/**
	 * Create an instance of {@link ListQueuesResult }
	 * 
	 */
	public ListQueuesResult createListQueuesResult() {
		return new ListQueuesResult();
	}

	/**
	 * Create an instance of {@link ListQueuesResponse }
	 * 
	 */
	public ListQueuesResponse createListQueuesResponse() {
		return new ListQueuesResponse();
	}

	/**
	 * Create an instance of {@link ChangeMessageVisibilityResponse }
	 * 
	 */
	public ChangeMessageVisibilityResponse createChangeMessageVisibilityResponse() {
		return new ChangeMessageVisibilityResponse();
	}

	/**
	 * Create an instance of {@link AddPermissionResponse }
	 * 
	 */
	public AddPermissionResponse createAddPermissionResponse() {
		return new AddPermissionResponse();
	}

}
