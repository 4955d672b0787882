/*
 * Sends one plain-text email over SMTP using ten command-line arguments. main copies the arguments
 * into static fields, readTextFile loads the body from a file into sMailBody, and issueMailOut
 * builds a JavaMail session and message from those fields and sends it. The static fields are the
 * only link between the methods, so readTextFile must run before issueMailOut. A read or send
 * failure prints the exception message and exits with status 1.
 */
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.Security;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail {

	public static String username;
	public static String password;
	public static boolean isAuth;
	public static String sHostName;
	public static String sNameMailFrom;
	public static String sNameMailTo;
	public static String sMailTitle;
	public static String sMailBody;
	public static String sMailBodyFileName;
    public static boolean isSSL;
    public static String  sSSLPort;

    public static void readTextFile() 
    {			

       	FileReader 		inFile = null;
       	BufferedReader	inBufReader = null;
       	int intChar;
       
       	try 
        {
       		inFile = new FileReader(sMailBodyFileName);
       		inBufReader = new BufferedReader(inFile);
             
       		// Read the body character by character until end of file
       		System.out.print("<");
       		// Reset to empty, then each character is appended and echoed between the angle
       		// brackets, so the console shows the exact body.
       		sMailBody="";
       	   while (true) 
        	{
       		   try
       		   {
       			  intChar= inBufReader.read();
       			  if( intChar==-1 ) break;
       			  System.out.print(Character.toString((char)intChar));
       			  sMailBody+= Character.toString((char)intChar);
       		   }
       		   catch( IOException e )
       		   {
       			   // Rethrown to the outer handler, which prints the message and exits.
       			   throw e;
       		   }
        	} 
       	   inBufReader.close();
       	   System.out.println(">");
       	} 
       	catch ( IOException	 e )
       	{
       		System.out.println("Exception: "+e.getMessage());
       		System.exit(1);
       	}
       	catch ( Exception	 e )
       	{
       	}
   }
	
	
	/**
	 * Needs ten arguments in order: host, from, to, subject, auth flag, username, password, SSL
	 * flag, SSL port, body file; with fewer, an ArrayIndexOutOfBoundsException ends the run before
	 * anything is sent.
	 */
	public static void main(String[] args) 
	{
		sHostName       = args[0];
		sNameMailFrom   = args[1];
		sNameMailTo     = args[2];
		sMailTitle      = args[3];
		// Boolean.valueOf gives true only for a case-insensitive "true", so "TRUE" enables it but
		// "yes" does not.
		isAuth          = Boolean.valueOf(args[4]);
		username        = args[5];	
		password        = args[6];	
		isSSL           = Boolean.valueOf(args[7]);
		sSSLPort        = args[8];
		sMailBodyFileName = args[9];
		System.out.println("isAuth:"+args[4]);
		System.out.println("isSSL:"+args[7]);
		System.out.println("sSSLPort:"+args[8]);
		System.out.println("sMailBodyFileName:"+args[9]);
		readTextFile();
		issueMailOut();
				
	}
	
	public static void issueMailOut() 
	{
        Security.addProvider (new Provider ());
        boolean debug    = true;
		// Get system properties
		Properties props = System.getProperties();
		
		// Without SSL only the host is set, so JavaMail uses its default SMTP port.
		if(isSSL== false)
		{
			props.put("mail.smtp.host", sHostName);
		}
		else
		{
			props.setProperty("mail.smtp.host", sHostName);
	        // using SSL
			props.setProperty("mail.smtp.socketFactory.class",	"javax.net.ssl.SSLSocketFactory");

			// don't fallback to normal connect on failures
			props.setProperty("mail.smtp.socketFactory.fallback", "false");

			// bind to specific port
			props.setProperty("mail.smtp.port",			sSSLPort);
			// Both ports take sSSLPort, so the SSL socket opens directly on that port.
			props.setProperty("mail.smtp.socketFactory.port", sSSLPort);
			props.setProperty("mail.smtp.starttls.enable","true");
		}
        Session session;
		if( isAuth )
		{
			//with authentication	
			props.put("mail.smtp.auth", "true");
	          session = Session.getDefaultInstance(props,
					 new Authenticator(){
						 protected PasswordAuthentication getPasswordAuthentication() {
						       return new PasswordAuthentication(username, password);
						 }});
		}
		else
		{
			//with no authentication
			props.put("mail.smtp.auth", "false");
	          session = Session.getDefaultInstance(props,
						null);
		}
		// debug is always true, so the SMTP exchange is traced to the console.
		session.setDebug(debug);
		
		MimeMessage msg = new MimeMessage( session );		

		try 
		{
			msg.setFrom(new InternetAddress(sNameMailFrom));
			
			// With strict set to false, a comma-separated list in one argument yields several
			// recipients.
			msg.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(sNameMailTo, false));

			msg.setSubject(sMailTitle);

			msg.setText( sMailBody);
	
			msg.setSentDate(new Date());
			Transport.send(msg);
		   
		}
		catch (Exception	 e )
		{
			System.out.println("Exception: "+e.getMessage());
			System.exit(1);
		}
		return;
	}

}
