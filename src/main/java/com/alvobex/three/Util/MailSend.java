/*
 * Sends the text given to the constructor as a plain-text mail with a fixed subject, from a fixed
 * address to that same address, over SMTP with password login. When the session asks for
 * credentials, MyAuthenticator supplies the fixed user and the mail.password setting.
 */
package com.alvobex.three.Util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSend {
	private String mailContent;
	/**
	 * Read once when the class loads, so later changes to mail.smtpPassword are not seen.
	 */
	private static String smtpPassword = System.getProperty("mail.smtpPassword");

	public MailSend(String mailContent) {
		this.mailContent = mailContent;
	}

	/**
	 * Each call opens its own SMTP transport and closes it; failures surface as
	 * MessagingException. The passwords are the settings mail.password and mail.smtpPassword.
	 */
	public void sendMail() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.163.cn");
		props.put("mail.smtp.auth", "true");
		MyAuthenticator authenticator = new MyAuthenticator("user@mail.example", System.getProperty("mail.password"));
		Session session = Session.getInstance(props, authenticator);
		// Debug mode makes JavaMail print the SMTP dialogue to standard output.
		session.setDebug(true);
		MimeMessage message = new MimeMessage(session);
		InternetAddress fromAddress = new InternetAddress("user@mail.example");
		message.setFrom(fromAddress);

		InternetAddress toAddress = new InternetAddress("user@mail.example");
		message.addRecipient(Message.RecipientType.TO, toAddress);

		message.setSubject("GVM新用户注册资料");
		message.setText(mailContent);
		// saveChanges updates the message headers to match its content before sending.
		message.saveChanges();

		// 发送邮件
		Transport transport = session.getTransport("smtp");
		try {
			transport.connect("smtp.163.com", "user@mail.example", smtpPassword);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}

	class MyAuthenticator extends Authenticator {
		private String strUser;
		private String strPwd;

		public MyAuthenticator(String user, String password) {
			this.strUser = user;
			this.strPwd = password;
		}

		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(strUser, strPwd);
		}
	}
}
