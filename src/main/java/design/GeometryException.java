/*
 * Checked exception that carries an integer status code alongside the usual message and cause.
 */
package design;

public class GeometryException extends Exception{
	/**
	 * The only predefined code; any other int is accepted unchecked.
	 */
	public static final int STATUS_ERROR_NAN = 1000; 
	private int status;

	public GeometryException(int status) {
		super();
		this.status=status;
	}
	public GeometryException(String message, int status){
		super(message);
		this.status=status;
	}
	/**
	 * Exception(Throwable) sets the message to cause.toString() when cause is non-null.
	 */
	public GeometryException(Throwable cause, int status){
		super(cause);
		this.status=status;

	}
	public GeometryException(String message, Throwable cause, int status) {
		super(message, cause);
		this.status=status;
	}

	public void setStatus(int status){
		this.status = status;
	}
	/**
	 * Returns the latest setStatus value, which may differ from the constructor's.
	 */
	public int getStatus(){
		return this.status;
	}
}
