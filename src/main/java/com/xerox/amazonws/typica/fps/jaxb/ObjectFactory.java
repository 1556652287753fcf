package com.xerox.amazonws.typica.fps.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.xerox.amazonws.typica.fps.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.xerox.amazonws.typica.fps.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link RelatedTransaction }
	 * 
	 */
	public RelatedTransaction createRelatedTransaction() {
		// JAXB reads this registry when a context is built from the package name. Each create
		// method's return type becomes a class that context can bind. Removing a method can leave
		// its class unknown to unmarshalling unless another bound class refers to it.
		return new RelatedTransaction();
	}

	/**
	 * Create an instance of {@link WriteOffDebtRequest }
	 * 
	 */
	public WriteOffDebtRequest createWriteOffDebtRequest() {
		// Every call builds a new object. Nothing is cached or shared, so the caller owns the
		// result and can fill it in without touching any other request.
		return new WriteOffDebtRequest();
	}

	/**
	 * Create an instance of {@link DiscardResultsResponse }
	 * 
	 */
	public DiscardResultsResponse createDiscardResultsResponse() {
		// The order of these methods carries no meaning to JAXB, which collects them by return
		// type. A new method may go anywhere, but each class should be registered only once.
		return new DiscardResultsResponse();
	}

	/**
	 * Create an instance of {@link FundPrepaidRequest }
	 * 
	 */
	public FundPrepaidRequest createFundPrepaidRequest() {
		// Request and response classes are registered independently. Keeping both sides of an
		// operation listed lets one context marshal the outgoing request and unmarshal the
		// matching reply.
		return new FundPrepaidRequest();
	}

	/**
	 * Create an instance of {@link FundPrepaidResponse }
	 * 
	 */
	public FundPrepaidResponse createFundPrepaidResponse() {
		return new FundPrepaidResponse();
	}

	/**
	 * Create an instance of {@link InstallPaymentInstructionRequest }
	 * 
	 */
	public InstallPaymentInstructionRequest createInstallPaymentInstructionRequest() {
		return new InstallPaymentInstructionRequest();
	}

	/**
	 * Create an instance of {@link TransactionDetail }
	 * 
	 */
	public TransactionDetail createTransactionDetail() {
		return new TransactionDetail();
	}

	/**
	 * Create an instance of {@link GetTokenByCallerResponse }
	 * 
	 */
	public GetTokenByCallerResponse createGetTokenByCallerResponse() {
		return new GetTokenByCallerResponse();
	}

	/**
	 * Create an instance of {@link TransactionResponse }
	 * 
	 */
	public TransactionResponse createTransactionResponse() {
		return new TransactionResponse();
	}

	/**
	 * Create an instance of {@link GetDebtBalanceRequest }
	 * 
	 */
	public GetDebtBalanceRequest createGetDebtBalanceRequest() {
		return new GetDebtBalanceRequest();
	}

	/**
	 * Create an instance of {@link AccountBalance }
	 * 
	 */
	public AccountBalance createAccountBalance() {
		return new AccountBalance();
	}

	/**
	 * Create an instance of {@link RefundResponse }
	 * 
	 */
	public RefundResponse createRefundResponse() {
		return new RefundResponse();
	}

	/**
	 * Create an instance of {@link DiscardResultsRequest }
	 * 
	 */
	public DiscardResultsRequest createDiscardResultsRequest() {
		return new DiscardResultsRequest();
	}

	/**
	 * Create an instance of {@link GetDebtBalanceResponse }
	 * 
	 */
	public GetDebtBalanceResponse createGetDebtBalanceResponse() {
		return new GetDebtBalanceResponse();
	}

	/**
	 * Create an instance of {@link GetAllCreditInstrumentsRequest }
	 * 
	 */
	public GetAllCreditInstrumentsRequest createGetAllCreditInstrumentsRequest() {
		return new GetAllCreditInstrumentsRequest();
	}

	/**
	 * Create an instance of {@link GetResultsRequest }
	 * 
	 */
	public GetResultsRequest createGetResultsRequest() {
		return new GetResultsRequest();
	}

	/**
	 * Create an instance of {@link RetryTransactionRequest }
	 * 
	 */
	public RetryTransactionRequest createRetryTransactionRequest() {
		return new RetryTransactionRequest();
	}

	/**
	 * Create an instance of {@link GetTotalPrepaidLiabilityResponse }
	 * 
	 */
	public GetTotalPrepaidLiabilityResponse createGetTotalPrepaidLiabilityResponse() {
		return new GetTotalPrepaidLiabilityResponse();
	}

	/**
	 * Create an instance of {@link RefundRequest }
	 * 
	 */
	public RefundRequest createRefundRequest() {
		return new RefundRequest();
	}

	/**
	 * Create an instance of {@link Amount }
	 * 
	 */
	public Amount createAmount() {
		// Types such as this one appear inside requests and responses rather than standing alone.
		// They are still listed so the context knows them even when it is built from this package
		// by name.
		return new Amount();
	}

	/**
	 * Create an instance of {@link SettleResponse }
	 * 
	 */
	public SettleResponse createSettleResponse() {
		return new SettleResponse();
	}

	/**
	 * Create an instance of {@link GetTransactionRequest }
	 * 
	 */
	public GetTransactionRequest createGetTransactionRequest() {
		return new GetTransactionRequest();
	}

	/**
	 * Create an instance of {@link ServiceErrors }
	 * 
	 */
	public ServiceErrors createServiceErrors() {
		// ServiceErrors and ServiceError are registered next to the operation types, so the same
		// context that reads a normal reply can also read these.
		return new ServiceErrors();
	}

	/**
	 * Create an instance of {@link GetResultsResponse }
	 * 
	 */
	public GetResultsResponse createGetResultsResponse() {
		return new GetResultsResponse();
	}

	/**
	 * Create an instance of {@link GetTokenByCallerRequest }
	 * 
	 */
	public GetTokenByCallerRequest createGetTokenByCallerRequest() {
		return new GetTokenByCallerRequest();
	}

	/**
	 * Create an instance of {@link GetAccountBalanceRequest }
	 * 
	 */
	public GetAccountBalanceRequest createGetAccountBalanceRequest() {
		return new GetAccountBalanceRequest();
	}

	/**
	 * Create an instance of {@link GetAllCreditInstrumentsResponse }
	 * 
	 */
	public GetAllCreditInstrumentsResponse createGetAllCreditInstrumentsResponse() {
		return new GetAllCreditInstrumentsResponse();
	}

	/**
	 * Create an instance of {@link StatusChange }
	 * 
	 */
	public StatusChange createStatusChange() {
		return new StatusChange();
	}

	/**
	 * Create an instance of {@link UnSubscribeForCallerNotificationResponse }
	 * 
	 */
	public UnSubscribeForCallerNotificationResponse createUnSubscribeForCallerNotificationResponse() {
		return new UnSubscribeForCallerNotificationResponse();
	}

	/**
	 * Create an instance of {@link GetAllPrepaidInstrumentsResponse }
	 * 
	 */
	public GetAllPrepaidInstrumentsResponse createGetAllPrepaidInstrumentsResponse() {
		return new GetAllPrepaidInstrumentsResponse();
	}

	/**
	 * Create an instance of {@link SettleRequest }
	 * 
	 */
	public SettleRequest createSettleRequest() {
		return new SettleRequest();
	}

	/**
	 * Create an instance of {@link GetPrepaidBalanceRequest }
	 * 
	 */
	public GetPrepaidBalanceRequest createGetPrepaidBalanceRequest() {
		return new GetPrepaidBalanceRequest();
	}

	/**
	 * Create an instance of {@link GetTokenUsageRequest }
	 * 
	 */
	public GetTokenUsageRequest createGetTokenUsageRequest() {
		return new GetTokenUsageRequest();
	}

	/**
	 * Create an instance of {@link GetOutstandingDebtBalanceResponse }
	 * 
	 */
	public GetOutstandingDebtBalanceResponse createGetOutstandingDebtBalanceResponse() {
		return new GetOutstandingDebtBalanceResponse();
	}

	/**
	 * Create an instance of {@link WriteOffDebtResponse }
	 * 
	 */
	public WriteOffDebtResponse createWriteOffDebtResponse() {
		return new WriteOffDebtResponse();
	}

	/**
	 * Create an instance of {@link InstallPaymentInstructionResponse }
	 * 
	 */
	public InstallPaymentInstructionResponse createInstallPaymentInstructionResponse() {
		return new InstallPaymentInstructionResponse();
	}

	/**
	 * Create an instance of {@link GetPaymentInstructionResponse }
	 * 
	 */
	public GetPaymentInstructionResponse createGetPaymentInstructionResponse() {
		return new GetPaymentInstructionResponse();
	}

	/**
	 * Create an instance of {@link AvailableBalances }
	 * 
	 */
	public AvailableBalances createAvailableBalances() {
		return new AvailableBalances();
	}

	/**
	 * Create an instance of {@link PayBatchResponse }
	 * 
	 */
	public PayBatchResponse createPayBatchResponse() {
		return new PayBatchResponse();
	}

	/**
	 * Create an instance of {@link Transaction }
	 * 
	 */
	public Transaction createTransaction() {
		// Transaction, TransactionDetail, TransactionPart and TransactionResult are separate
		// classes, each with its own factory method. Renaming one means renaming its method here
		// as well, or the code that calls it no longer compiles.
		return new Transaction();
	}

	/**
	 * Create an instance of {@link ReserveRequest }
	 * 
	 */
	public ReserveRequest createReserveRequest() {
		return new ReserveRequest();
	}

	/**
	 * Create an instance of {@link GetTotalPrepaidLiabilityRequest }
	 * 
	 */
	public GetTotalPrepaidLiabilityRequest createGetTotalPrepaidLiabilityRequest() {
		return new GetTotalPrepaidLiabilityRequest();
	}

	/**
	 * Create an instance of {@link OutstandingPrepaidLiability }
	 * 
	 */
	public OutstandingPrepaidLiability createOutstandingPrepaidLiability() {
		return new OutstandingPrepaidLiability();
	}

	/**
	 * Create an instance of {@link RetryTransactionResponse }
	 * 
	 */
	public RetryTransactionResponse createRetryTransactionResponse() {
		return new RetryTransactionResponse();
	}

	/**
	 * Create an instance of {@link InstallPaymentInstructionBatchResponse }
	 * 
	 */
	public InstallPaymentInstructionBatchResponse createInstallPaymentInstructionBatchResponse() {
		return new InstallPaymentInstructionBatchResponse();
	}

	/**
	 * Create an instance of {@link OutstandingDebtBalance }
	 * 
	 */
	public OutstandingDebtBalance createOutstandingDebtBalance() {
		return new OutstandingDebtBalance();
	}

	/**
	 * Create an instance of {@link TemporaryDeclinePolicy }
	 * 
	 */
	public TemporaryDeclinePolicy createTemporaryDeclinePolicy() {
		// Nothing is set on the returned instance here. Any value it holds comes from its own
		// class, so callers must fill in every field the service expects before sending.
		return new TemporaryDeclinePolicy();
	}

	/**
	 * Create an instance of {@link SettleDebtResponse }
	 * 
	 */
	public SettleDebtResponse createSettleDebtResponse() {
		return new SettleDebtResponse();
	}

	/**
	 * Create an instance of {@link PayResponse }
	 * 
	 */
	public PayResponse createPayResponse() {
		return new PayResponse();
	}

	/**
	 * Create an instance of {@link DebtBalance }
	 * 
	 */
	public DebtBalance createDebtBalance() {
		return new DebtBalance();
	}

	/**
	 * Create an instance of {@link GetAccountBalanceResponse }
	 * 
	 */
	public GetAccountBalanceResponse createGetAccountBalanceResponse() {
		return new GetAccountBalanceResponse();
	}

	/**
	 * Create an instance of {@link CancelTokenRequest }
	 * 
	 */
	public CancelTokenRequest createCancelTokenRequest() {
		return new CancelTokenRequest();
	}

	/**
	 * Create an instance of {@link TransactionResult }
	 * 
	 */
	public TransactionResult createTransactionResult() {
		return new TransactionResult();
	}

	/**
	 * Create an instance of {@link SubscribeForCallerNotificationRequest }
	 * 
	 */
	public SubscribeForCallerNotificationRequest createSubscribeForCallerNotificationRequest() {
		return new SubscribeForCallerNotificationRequest();
	}

	/**
	 * Create an instance of {@link TokenUsageLimit }
	 * 
	 */
	public TokenUsageLimit createTokenUsageLimit() {
		return new TokenUsageLimit();
	}

	/**
	 * Create an instance of {@link GetPaymentInstructionRequest }
	 * 
	 */
	public GetPaymentInstructionRequest createGetPaymentInstructionRequest() {
		return new GetPaymentInstructionRequest();
	}

	/**
	 * Create an instance of {@link CancelTokenResponse }
	 * 
	 */
	public CancelTokenResponse createCancelTokenResponse() {
		return new CancelTokenResponse();
	}

	/**
	 * Create an instance of {@link UnSubscribeForCallerNotificationRequest }
	 * 
	 */
	public UnSubscribeForCallerNotificationRequest createUnSubscribeForCallerNotificationRequest() {
		return new UnSubscribeForCallerNotificationRequest();
	}

	/**
	 * Create an instance of {@link InstallPaymentInstructionBatchRequest }
	 * 
	 */
	public InstallPaymentInstructionBatchRequest createInstallPaymentInstructionBatchRequest() {
		return new InstallPaymentInstructionBatchRequest();
	}

	/**
	 * Create an instance of {@link PayBatchRequest }
	 * 
	 */
	public PayBatchRequest createPayBatchRequest() {
		return new PayBatchRequest();
	}

	/**
	 * Create an instance of {@link GetPrepaidBalanceResponse }
	 * 
	 */
	public GetPrepaidBalanceResponse createGetPrepaidBalanceResponse() {
		return new GetPrepaidBalanceResponse();
	}

	/**
	 * Create an instance of {@link GetTokenUsageResponse }
	 * 
	 */
	public GetTokenUsageResponse createGetTokenUsageResponse() {
		return new GetTokenUsageResponse();
	}

	/**
	 * Create an instance of {@link SubscribeForCallerNotificationResponse }
	 * 
	 */
	public SubscribeForCallerNotificationResponse createSubscribeForCallerNotificationResponse() {
		return new SubscribeForCallerNotificationResponse();
	}

	/**
	 * Create an instance of {@link GetTokensResponse }
	 * 
	 */
	public GetTokensResponse createGetTokensResponse() {
		return new GetTokensResponse();
	}

	/**
	 * Create an instance of {@link GetTransactionResponse }
	 * 
	 */
	public GetTransactionResponse createGetTransactionResponse() {
		return new GetTransactionResponse();
	}

	/**
	 * Create an instance of {@link ReserveResponse }
	 * 
	 */
	public ReserveResponse createReserveResponse() {
		return new ReserveResponse();
	}

	/**
	 * Create an instance of {@link ServiceError }
	 * 
	 */
	public ServiceError createServiceError() {
		return new ServiceError();
	}

	/**
	 * Create an instance of {@link DescriptorPolicy }
	 * 
	 */
	public DescriptorPolicy createDescriptorPolicy() {
		return new DescriptorPolicy();
	}

	/**
	 * Create an instance of {@link PayRequest }
	 * 
	 */
	public PayRequest createPayRequest() {
		return new PayRequest();
	}

	/**
	 * Create an instance of {@link GetAccountActivityRequest }
	 * 
	 */
	public GetAccountActivityRequest createGetAccountActivityRequest() {
		return new GetAccountActivityRequest();
	}

	/**
	 * Create an instance of {@link GetOutstandingDebtBalanceRequest }
	 * 
	 */
	public GetOutstandingDebtBalanceRequest createGetOutstandingDebtBalanceRequest() {
		return new GetOutstandingDebtBalanceRequest();
	}

	/**
	 * Create an instance of {@link Token }
	 * 
	 */
	public Token createToken() {
		return new Token();
	}

	/**
	 * Create an instance of {@link PrepaidBalance }
	 * 
	 */
	public PrepaidBalance createPrepaidBalance() {
		return new PrepaidBalance();
	}

	/**
	 * Create an instance of {@link TransactionPart }
	 * 
	 */
	public TransactionPart createTransactionPart() {
		return new TransactionPart();
	}

	/**
	 * Create an instance of {@link GetTokensRequest }
	 * 
	 */
	public GetTokensRequest createGetTokensRequest() {
		return new GetTokensRequest();
	}

	/**
	 * Create an instance of {@link GetAllPrepaidInstrumentsRequest }
	 * 
	 */
	public GetAllPrepaidInstrumentsRequest createGetAllPrepaidInstrumentsRequest() {
		return new GetAllPrepaidInstrumentsRequest();
	}

	/**
	 * Create an instance of {@link GetAccountActivityResponse }
	 * 
	 */
	public GetAccountActivityResponse createGetAccountActivityResponse() {
		return new GetAccountActivityResponse();
	}

	/**
	 * Create an instance of {@link SettleDebtRequest }
	 * 
	 */
	public SettleDebtRequest createSettleDebtRequest() {
		return new SettleDebtRequest();
	}

}
