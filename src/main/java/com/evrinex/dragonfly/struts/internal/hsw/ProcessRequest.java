/*
 * Reads a key/value request spreadsheet from a fixed admin path and deletes it. It copies the rows
 * into the first sheet of a report workbook and splits them into groups, each starting at a
 * REQUIREMENT_TYPE row. Each group goes to a DataProcessor chosen by that row's value, which runs
 * its query and writes its own sheet. The report is then saved, mailed as an attachment and
 * deleted. execute must keep its order: analyseRequirement fills groups before processRequirement
 * reads them, and every processor writes through the same shared xlsParser.
 */
package com.evrinex.dragonfly.struts.internal.hsw;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.notification.EmailConstant;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.DataProcessor;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryDesignCount;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryDesignRecord;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipCountByDesignCount;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipCountByMeta;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipCountBySnapshotCount;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipCountBySnapshotTime;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipRecordByDesignCount;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipRecordByMeta;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipRecordBySnapshotCount;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.QueryMembershipRecordBySnapshotTime;
import com.evrinex.dragonfly.struts.internal.hsw.dataprocessor.SetDesignType;
import com.evrinex.dragonfly.struts.internal.hsw.util.XLSParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ProcessRequest implements Runnable {
	
	// dataModel, store the data read from csv file. 
	// each element is a row in csv file: a key and a value
	private List<String[]> dataModel;
	// each element int[2] represents a group of request , int[0] = start index , int[1] = end index  
	private List<int[]> groups = new ArrayList<int[]>();
	/**
	 * Number of the sheet last handed to a processor; starting at 0 means the first recognised
	 * group gets sheet 1.
	 */
	int sheetCount = 0;
	/**
	 * Shared parser: first opened on the input file, then replaced by one on the report file that
	 * every processor and the final save use.
	 */
	XLSParser xlsParser = null;
	
	private static final String csvFile = Constants.ROOT_DIR + "/webapps/ROOT/admin/resource/assets/admin.csv";
	private static final String reportFile = Constants.ROOT_DIR + "/webapps/ROOT/admin/resource/assets/report.csv";
	
	/**
	 * Does nothing when no request file is waiting; otherwise runs the whole pipeline once on a
	 * fresh instance.
	 */
	public static void main(String[] args){
    	
    	File file = new File(csvFile);
    	if(!file.exists()){
    		return;
    	}else{
    		ProcessRequest processRequest = new ProcessRequest();
    		processRequest.execute();
    	}
    	
    }
	
	/**
	 * On any exception the message is logged and the partly filled workbook is still saved, but
	 * the email and the report deletion are skipped.
	 */
	public void execute(){
		try{
			// read data from csv and write to model
			xlsParser = new XLSParser(csvFile, "requirement");
			dataModel = xlsParser.readExcel();
			xlsParser.closeWorkbook();
			
			// The input is deleted before any processing, so a later call to run or main finds no
			// file and returns; a failed delete throws and aborts before the report is opened.
			removeCSV(csvFile);
			
			// From here on every write goes to the report workbook's "requirement" sheet and the
			// sheets after it.
			xlsParser = new XLSParser(reportFile, "requirement");
			writeRequestToXls();
			
			analyseRequirement();
			
			processRequirement();
			
			xlsParser.saveWorkbook();
			
			sendEmail();
			
			removeCSV(reportFile);
		}catch(Exception e){
			Logger.error(this.getClass(), e.getMessage());
			if(xlsParser != null){
				try{
					xlsParser.saveWorkbook();
				}catch(Exception ex){
					Logger.error(this.getClass(), ex.getMessage());
				}
			}
		}
	}
	
	/**
	 * write request to first sheet
	 * @throws Exception
	 */
	private void writeRequestToXls()throws Exception{
		// Row i of the model becomes row i of the sheet, with the key in column 0 and the value in
		// column 1, so the first sheet mirrors the input row for row.
		for(int i = 0; i < dataModel.size(); i++){			
			String[] data = dataModel.get(i);
			String key = data[0];
			String value = data[1];
			int row = i;
			
			int column = 0;
			xlsParser.setValue(row, column, key);
			
			column = 1;
			xlsParser.setValue(row, column, value);
		}
	}
	
	/**
	 * query data from database and write to csv
	 * @throws Exception
	 */
	private void processRequirement() throws Exception {

		for(int j = 0; j < groups.size(); j++){
			int[] group = groups.get(j) ;
			// The group's first row holds the requirement type; processors receive only the rows
			// after it. For example, group [4,6] passes rows 5 to 6.
			String[] reqType = dataModel.get(group[0]);
			String reqTypeValue = reqType[1];
			
			DataProcessor dp = null;
			sheetCount++;
			if("DESIGN_QUERY_RECORD".equals(reqTypeValue)){
				dp = new QueryDesignRecord(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("DESIGN_QUERY_COUNT".equals(reqTypeValue)){
				dp = new QueryDesignCount(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("DESIGN_SET_FEATURE".equals(reqTypeValue)){
				dp = new SetDesignType(xlsParser,sheetCount, group[0]+1, group[1], dataModel, true);
			}
			else if("DESIGN_SET_GENERAL".equals(reqTypeValue)){
				dp = new SetDesignType(xlsParser,sheetCount, group[0]+1, group[1], dataModel, false);
			}
			else if("MEMBERSHIP_QUERY_RECORD".equals(reqTypeValue)){
				dp = new QueryMembershipRecordByMeta(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_COUNT".equals(reqTypeValue)){
				dp = new QueryMembershipCountByMeta(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_RECORD_BY_DESIGN_COUNT".equals(reqTypeValue)){
				dp = new QueryMembershipRecordByDesignCount(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_COUNT_BY_DESIGN_COUNT".equals(reqTypeValue)){
				dp = new QueryMembershipCountByDesignCount(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_TIME".equals(reqTypeValue)){
				dp = new QueryMembershipRecordBySnapshotTime(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_TIME".equals(reqTypeValue)){
				dp = new QueryMembershipCountBySnapshotTime(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_RECORD_BY_SNAPSHOT_COUNT".equals(reqTypeValue)){
				dp = new QueryMembershipRecordBySnapshotCount(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			else if("MEMBERSHIP_QUERY_COUNT_BY_SNAPSHOT_COUNT".equals(reqTypeValue)){
				dp = new QueryMembershipCountBySnapshotCount(xlsParser, sheetCount, group[0]+1, group[1], dataModel);
			}
			// An unknown type undoes the increment so the next recognised group reuses this sheet
			// number; with types A, unknown, B, A gets sheet 1 and B also gets sheet 1 rather than
			// 3.
			if(dp == null){
				Logger.error(this.getClass(), "Unknown requirement type: " + reqTypeValue);
				sheetCount--;
				continue;
			}
				
			// Each processor queries first and then writes its results to its own sheet.
			dp.runSQL();
			
			dp.writeToCSV();
		}
	} 
	
	
	/**
	 * Mails the saved report with an empty body; the subject ends in TEST or PROD depending on
	 * EmailConstant.isDebug.
	 */
	private void sendEmail()throws Exception{

		String from = "noreply@mailer.example";
		String to = "admin-team@mailer.example";
		
	    String bcc = "reviewer@mailer.example";
	
	    String fileAttachment = reportFile;
	
	    String subject = "Admin Tool Report -- " + (EmailConstant.isDebug?"TEST":"PROD");
	    String body = "";
	
	    Properties props = new Properties();
	    props.put("mail.smtp.host", EmailConstant.SMTP_SERVER);
	    props.put("mail.smtp.debug", EmailConstant.DEBUG);
	    props.put("mail.transport.protocol", "smtp");
	    props.put("mail.smtp.user", EmailConstant.USERNAME);
	    props.put("mail.smtp.password", EmailConstant.PASSWORD);
	    props.put("mail.smtp.from", EmailConstant.FROM);
	    props.put("mail.smtp.ssl.trust", EmailConstant.SMTP_SERVER);
	    props.put("mail.smtp.port", EmailConstant.PORT);
	
	    SMTPAuthenticator auth = null;
	    // Without AUTH_ENABLE the session gets a null authenticator and no auth or STARTTLS
	    // properties.
	    if (EmailConstant.AUTH_ENABLE) {
	      props.put("mail.smtp.auth", EmailConstant.AUTH);
	      props.put("mail.smtp.starttls.enable", EmailConstant.STARTTLS);
	      auth = new SMTPAuthenticator(props);
	    }
	
	    // Create a mail session
	    Session session = Session.getDefaultInstance(props, auth);
	
	    // new Email Message
	    MimeMessage message = new MimeMessage(session);
	
	    // set from
	    message.setFrom(new InternetAddress(from));
	
	    // set recipient
	    message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
	    message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
	
	    // set subject
	    message.setSubject(subject);
	
	    // set body
	    MimeBodyPart messageBodyPart = new MimeBodyPart();
	    messageBodyPart.setText(body);
	
	    // The message has two parts: the empty text body first, then the report file.
	    Multipart multipart = new MimeMultipart();
	    multipart.addBodyPart(messageBodyPart);
	
	    messageBodyPart = new MimeBodyPart();
	
	    // set file attachment
	    DataSource source = new FileDataSource(fileAttachment);
	    messageBodyPart.setDataHandler(new DataHandler(source));
	    // The attachment is always named admin.csv, whatever the report path is.
	    messageBodyPart.setFileName("admin.csv");
	
	    multipart.addBodyPart(messageBodyPart);
	    message.setContent(multipart);
	
	    // send mail
	    Transport.send(message);
	}
	/**
	 * Throws when File.delete returns false, for example when the file is missing or cannot be
	 * removed.
	 */
	private void removeCSV(String fileName)throws Exception{
		File f = new File(fileName);		 
		boolean success = f.delete();
		if (!success) {
			throw new Exception("Delete csv fail!");
		}
	}
	/**
	 * Scans from row 1; each REQUIREMENT_TYPE row closes the open group at the row before it and
	 * starts a new one. After the loop, the last group is closed at the final row. Row 0 is never
	 * tested, so the first group always starts at 0. For example, with type rows at 0 and 4 and 7
	 * rows in total, this yields [0,3] and [4,6].
	 */
	private void analyseRequirement()throws Exception{
		int start = 0;
		int end = -1;
		int[] group = new int[2];
				
		for(int i = 1; i < dataModel.size(); i++){
			if(dataModel.get(i)[0].equals("REQUIREMENT_TYPE")){
				end = (i-1);
				group = new int[2];
				group[0] = start;
				group[1] = end;
				
				groups.add(group);
				start = i;
			}
		}
		
		end = dataModel.size()-1;
		group = new int[2];
		group[0] = start;
		group[1] = end;
		groups.add(group);
	}
	
	// SMTPAuthenticator is used to do simple authentication
    // when the SMTP server requires it.
    private class SMTPAuthenticator extends Authenticator {
	
	        /**
	         * Credentials come from EmailConstant when the object is built; the constructor
	         * ignores the properties passed in.
	         */
	        private String user = EmailConstant.USERNAME;
	
	        private String pass = EmailConstant.PASSWORD;
	
	        SMTPAuthenticator(Properties properties) {
	
	        }
	
	
	        @Override
	        public PasswordAuthentication getPasswordAuthentication() {
	            return new PasswordAuthentication(user, pass);
	        }
    }

	/**
	 * Same check as main; the work runs on a new instance, not on this one.
	 */
	public void run() {
    	File file = new File(csvFile);
    	if(!file.exists()){
    		return;
    	}else{
    		ProcessRequest processRequest = new ProcessRequest();
    		processRequest.execute();
    	}		
	}
}
