package com.xerox.amazonws.typica.sdb.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.xerox.amazonws.typica.sdb.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link QueryWithAttributes }
	 * 
	 */
	public QueryWithAttributes createQueryWithAttributes() {
		// Every create method returns a new, empty instance with nothing shared between calls, so
		// the caller owns it and may fill it freely.
		return new QueryWithAttributes();
	}

	/**
	 * Create an instance of {@link DomainMetadataResult }
	 * 
	 */
	public DomainMetadataResult createDomainMetadataResult() {
		return new DomainMetadataResult();
	}

	/**
	 * Create an instance of {@link DeleteAttributes }
	 * 
	 */
	public DeleteAttributes createDeleteAttributes() {
		return new DeleteAttributes();
	}

	/**
	 * Create an instance of {@link BatchPutAttributes }
	 * 
	 */
	public BatchPutAttributes createBatchPutAttributes() {
		return new BatchPutAttributes();
	}

	/**
	 * Create an instance of {@link CreateDomain }
	 * 
	 */
	public CreateDomain createCreateDomain() {
		return new CreateDomain();
	}

	/**
	 * Create an instance of {@link GetAttributesResponse }
	 * 
	 */
	public GetAttributesResponse createGetAttributesResponse() {
		return new GetAttributesResponse();
	}

	/**
	 * Create an instance of {@link DomainMetadataResponse }
	 * 
	 */
	public DomainMetadataResponse createDomainMetadataResponse() {
		return new DomainMetadataResponse();
	}

	/**
	 * Create an instance of {@link DomainMetadata }
	 * 
	 */
	public DomainMetadata createDomainMetadata() {
		return new DomainMetadata();
	}

	/**
	 * Create an instance of {@link PutAttributesResponse }
	 * 
	 */
	public PutAttributesResponse createPutAttributesResponse() {
		return new PutAttributesResponse();
	}

	/**
	 * Create an instance of {@link ReplaceableAttribute }
	 * 
	 */
	public ReplaceableAttribute createReplaceableAttribute() {
		return new ReplaceableAttribute();
	}

	/**
	 * Create an instance of {@link SelectResponse }
	 * 
	 */
	public SelectResponse createSelectResponse() {
		return new SelectResponse();
	}

	/**
	 * Create an instance of {@link SelectResult }
	 * 
	 */
	public SelectResult createSelectResult() {
		return new SelectResult();
	}

	/**
	 * Create an instance of {@link Attribute.Name }
	 * 
	 */
	public Attribute.Name createAttributeName() {
		// Nested types get their own method, named from the outer and inner class names. This
		// keeps createAttributeName for Attribute.Name apart from createItemName for Item.Name, so
		// the two names must stay distinct if either class is renamed.
		return new Attribute.Name();
	}

	/**
	 * Create an instance of {@link PutAttributes }
	 * 
	 */
	public PutAttributes createPutAttributes() {
		return new PutAttributes();
	}

	/**
	 * Create an instance of {@link DeleteAttributesResponse }
	 * 
	 */
	public DeleteAttributesResponse createDeleteAttributesResponse() {
		return new DeleteAttributesResponse();
	}

	/**
	 * Create an instance of {@link ListDomains }
	 * 
	 */
	public ListDomains createListDomains() {
		return new ListDomains();
	}

	/**
	 * Create an instance of {@link ListDomainsResponse }
	 * 
	 */
	public ListDomainsResponse createListDomainsResponse() {
		return new ListDomainsResponse();
	}

	/**
	 * Create an instance of {@link CreateDomainResponse }
	 * 
	 */
	public CreateDomainResponse createCreateDomainResponse() {
		return new CreateDomainResponse();
	}

	/**
	 * Create an instance of {@link QueryWithAttributesResponse }
	 * 
	 */
	public QueryWithAttributesResponse createQueryWithAttributesResponse() {
		return new QueryWithAttributesResponse();
	}

	/**
	 * Create an instance of {@link GetAttributesResult }
	 * 
	 */
	public GetAttributesResult createGetAttributesResult() {
		return new GetAttributesResult();
	}

	/**
	 * Create an instance of {@link DeleteDomainResponse }
	 * 
	 */
	public DeleteDomainResponse createDeleteDomainResponse() {
		return new DeleteDomainResponse();
	}

	/**
	 * Create an instance of {@link Item }
	 * 
	 */
	public Item createItem() {
		// Item and ReplaceableItem are separate classes, and so are Attribute and
		// ReplaceableAttribute. Filling one kind does not fill the other, so callers must build
		// whichever kind the message in hand uses.
		return new Item();
	}

	/**
	 * Create an instance of {@link Attribute }
	 * 
	 */
	public Attribute createAttribute() {
		return new Attribute();
	}

	/**
	 * Create an instance of {@link QueryWithAttributesResult }
	 * 
	 */
	public QueryWithAttributesResult createQueryWithAttributesResult() {
		return new QueryWithAttributesResult();
	}

	/**
	 * Create an instance of {@link ListDomainsResult }
	 * 
	 */
	public ListDomainsResult createListDomainsResult() {
		return new ListDomainsResult();
	}

	/**
	 * Create an instance of {@link QueryResponse }
	 * 
	 */
	public QueryResponse createQueryResponse() {
		return new QueryResponse();
	}

	/**
	 * Create an instance of {@link Attribute.Value }
	 * 
	 */
	public Attribute.Value createAttributeValue() {
		return new Attribute.Value();
	}

	/**
	 * Create an instance of {@link ReplaceableItem }
	 * 
	 */
	public ReplaceableItem createReplaceableItem() {
		return new ReplaceableItem();
	}

	/**
	 * Create an instance of {@link QueryResult }
	 * 
	 */
	public QueryResult createQueryResult() {
		return new QueryResult();
	}

	/**
	 * Create an instance of {@link DeleteDomain }
	 * 
	 */
	public DeleteDomain createDeleteDomain() {
		return new DeleteDomain();
	}

	/**
	 * Create an instance of {@link GetAttributes }
	 * 
	 */
	public GetAttributes createGetAttributes() {
		return new GetAttributes();
	}

	/**
	 * Create an instance of {@link Select }
	 * 
	 */
	public Select createSelect() {
		return new Select();
	}

	/**
	 * Create an instance of {@link QueryResult.ItemName }
	 * 
	 */
	public QueryResult.ItemName createQueryResultItemName() {
		// QueryResult.ItemName is a different class from Item.Name even though the simple names
		// match. Code that unmarshals a query result gets QueryResult.ItemName, not Item.Name.
		return new QueryResult.ItemName();
	}

	/**
	 * Create an instance of {@link Item.Name }
	 * 
	 */
	public Item.Name createItemName() {
		return new Item.Name();
	}

	/**
	 * Create an instance of {@link Query }
	 * 
	 */
	public Query createQuery() {
		return new Query();
	}

	/**
	 * Create an instance of {@link ResponseMetadata }
	 * 
	 */
	public ResponseMetadata createResponseMetadata() {
		// ResponseMetadata here is this package's own class. The sqs2 package has a class of the
		// same simple name, and the two are not interchangeable.
		return new ResponseMetadata();
	}

	/**
	 * Create an instance of {@link BatchPutAttributesResponse }
	 * 
	 */
	public BatchPutAttributesResponse createBatchPutAttributesResponse() {
		return new BatchPutAttributesResponse();
	}

}
