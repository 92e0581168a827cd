package com.lorvemex.ezpop;

public class Message
{

  /**
   * Fields default to empty strings, so a header missing from the message reads as "" rather than
   * null.
   */
  String body = "";

  String from = "";

  String date = "";

  String subject = "";

  String to = "";

  String replyTo = "";

  /**
   * 3 stays the priority when the message has no X-Priority header.
   */
  int priority = 3; //Normal

  String contentType = "";

  String mimeVersion = "";

  public Message()
  {}

  // Returns the body of a message
  public String getBody()
  {
    // The body starts with the blank separator line, every line ends in CRLF, and the closing "."
    // is not included.
    return body;
  }

  // Returns the mimeVersion
  public String getMimeVersion()
  {
    return mimeVersion;
  }

  // Returns the contentType
  public String getContentType()
  {
    return contentType;
  }

  // Returns the priority
  public int getPriority()
  {
    return priority;
  }

  // Returns who the message is from
  public String getFrom()
  {
    return from;
  }

  // Returns who the message should be replyed to
  public String getReplyTo()
  {
    return replyTo;
  }

  // Returns the date header of the message
  public String getDate()
  {
    return date;
  }

  // Returns the subject of the message
  public String getSubject()
  {
    return subject;
  }

  // Returns who the message is address to
  public String getTo()
  {
    return to;
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("Date : " + date);
    sb.append("\nFrom : " + from + "\nTo : " + to);
    sb.append("\nSubject : " + subject + "\nReply to : " + replyTo);
    sb.append("\nContentType : " + contentType);
    sb.append("\nPriority : " + priority);
    sb.append("\nMIME-Version : " + mimeVersion );
    sb.append("\nBody : " + body);
    return sb.toString();
  }

}
