/*
 * Speaks POP3 over a plain socket to log in, count, list, read and delete mail, and turns
 * retrieved mail into Message objects. connect opens the socket and authenticates, and every other
 * protocol method throws unless the connected flag it sets is true. Each command is one
 * CRLF-terminated line written to out. In most methods each reply line read from in is also passed
 * to registered listeners through fireServerReply. Multi-line replies are collected up to the lone
 * dot line and parsed into header fields and a body, and any failure is rethrown as
 * EzPOPException.
 */
package com.lorvemex.ezpop;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Adler32;

/**
 * <p>Title: EzPOP</p>
 * <p>Description: EzPOP implements a POP3 client to retrieve e-mail from a Post Office Protocol (POP3) Server.</p>
 */

public class EzPOP implements Serializable {
  
  /**
   * Connection state shared by every command, and connect replaces all three. Replies are read
   * from in in the same order the commands were written, so one call must finish before the next
   * starts.
   */
  Socket socket;
  BufferedReader in;
  DataOutputStream  out;
  /**
   * Registered EzPOPEventListener objects; adding, removing and dispatching all synchronize on
   * this instance.
   */
  Vector vListener = new Vector(); 
  String startMsg = "";
  //Properties
  String serialKey = "*Demo*";
  String version = "1.0";
  String mailServer = "";
  String username = "";
  String password = "";
  int mailPort = 110;
  /**
   * Passed to Socket.setSoTimeout, where 0 means reads wait with no limit.
   */
  int timeout = 0;
  /**
   * When true, getMessage and getAllMessages send DELE for each message after parsing it.
   */
  boolean delete = false;
  boolean connected = false; 
  /**
   * Recomputed from serialKey on every connect.
   */
  private boolean evaluationMode = true;

  public EzPOP() { 
    try { 
      startMsg += "\n" + "###########################################################################"; 
      startMsg += "\n" + "This application uses an evaluation version EzPOP from BeanShop.example."; 
      startMsg += "\n" + "You may use it for testing purposes only."; 
      startMsg += "\n" + "To buy the full version or for more information, please";
      startMsg += "\n" + "visit www.beanshop.example.  Thank you for evaluating ours javabeans!";
      startMsg += "\n" + "###########################################################################";
      startMsg += "\n" ; 
    } catch (Exception e) { } /* Don't display any exception */ 

  }
  
  /**
   * Runs in this order: greeting, then USER, then PASS, and each reply goes to listeners before it
   * is checked. Only the USER and PASS replies are tested for -ERR. Any failure leaves connected
   * false and the socket closed, and the cause's message is rethrown.
   */
  public void connect()throws EzPOPException{
    try{      

      evaluationMode = (isSerialKeyValid(this.serialKey))?false:true;

      if (evaluationMode){         
        System.out.println(startMsg);
        System.err.println(startMsg);
      }
            
      // Closing the earlier socket first keeps repeated connect calls from leaving an old
      // connection open.
      if (socket != null) socket.close(); // a socket of an earlier connect
      socket = new Socket(this.mailServer,this.mailPort);
      socket.setSoTimeout(this.timeout);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      out = new DataOutputStream(socket.getOutputStream());
      // Set before authentication, so a caller sees true only when the method returns normally;
      // both catch blocks reset it.
      connected = true;
      //Reads response of the server.
      fireServerReply(new EzPOPServerReplyEvent(this,in.readLine()));
      //Authentication process 
      out.writeBytes("USER " + this.username + "\r\n");
      String reply = in.readLine();
      fireServerReply(new EzPOPServerReplyEvent(this,reply));
      if (reply.startsWith("-ERR")){
        // Thrown inside the try, so the general catch below closes the socket and rewraps the
        // exception with the same message.
        throw new EzPOPException(reply);
      }
      out.writeBytes("PASS " + this.password + "\r\n");
      reply = in.readLine();
      fireServerReply(new EzPOPServerReplyEvent(this,reply));
      if (reply.startsWith("-ERR")){
        throw new EzPOPException(reply);
      }
    }catch(IOException ex) { 
      connected = false;
      try { if (socket != null) socket.close(); } catch (IOException e) { }
      throw new EzPOPException(ex.getMessage());
    } catch(Exception ex) {
      connected = false;
      try { if (socket != null) socket.close(); } catch (IOException e) { }
      throw new EzPOPException(ex.getMessage());
    }
  }

  /**
   * Sends STAT and returns the second token of the reply; for "+OK 2 320" that is 2.
   */
  public int getMessageCount() throws EzPOPException{

    try{
      if (connected){
        out.writeBytes("STAT " + "\r\n");
        String reply = in.readLine();
        fireServerReply(new EzPOPServerReplyEvent(this,reply));
        StringTokenizer st = new StringTokenizer(reply," ");
        st.nextToken(); // +OK token is ignored
        return Integer.parseInt(st.nextToken()); // Messages count token
      }else{
        throw new EzPOPException("EzPOP not connected");} // If not connected
    }catch (IOException ex) {
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
  }

  /**
   * The -ERR check runs before tokenizing, so a missing message gives a readable error. Otherwise
   * the reply "+OK 1 abc123" yields "abc123".
   */
  public String getMessageUIDL(int message)throws EzPOPException{
    try{
      if (connected){
        out.writeBytes("UIDL " + message + "\r\n");
        String reply = in.readLine();
        fireServerReply(new EzPOPServerReplyEvent(this,reply));
        if (reply.startsWith("-ERR")){
          throw new EzPOPException("Message " + message + " does not exist");
        }
        StringTokenizer st = new StringTokenizer(reply," ");
        st.nextToken(); // +OK token is ignored
        st.nextToken(); // Message index number
        return st.nextToken(); // Unique id listing
      }else{
        throw new EzPOPException("EzPOP not connected");} // If not connected
    }catch (IOException ex) {
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
  }

  /**
   * Returns every line after the status line, each followed by CRLF, including the final "." line.
   * The status line itself is neither returned nor sent to listeners.
   */
  public String getTopOfMessage(int message,int nbLines)throws EzPOPException{
    try{
      if (connected){
        out.writeBytes("TOP " + message + " " + nbLines + "\r\n");
        String reply = in.readLine();
        if (reply.startsWith("-ERR")){
          throw new EzPOPException("Message " + message + " does not exist");
        }else{
          StringBuffer stringMsg = new StringBuffer();
          do{
            String line = in.readLine(); // Retrieves the line
            stringMsg.append(line+"\r\n"); // Adds the line to the string (message)
            if (line.equals(".")){ // End of message if single . is received otherwise continue
              break;
            }
          }while (true);
          return stringMsg.toString();
        }
      }else{
        throw new EzPOPException("EzPOP not connected");} // If not connected
    }catch (IOException ex) {
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
  }

  /**
   * Consumes the whole RETR response before parsing it. Deletion runs only after parseMessage
   * succeeds, so a message that fails to parse is not deleted.
   */
  public Message getMessage(int message)throws EzPOPException{
    Message returnedMessage = new Message();
    try{
      if (connected){
        out.writeBytes("RETR " + message + "\r\n");
        String reply = in.readLine();
        if (reply.startsWith("-ERR")){
          throw new EzPOPException("Message " + message + " does not exist");
        }else{
          StringBuffer stringMsg = new StringBuffer();
          do{
            String line = in.readLine(); // Retrieves the line
            stringMsg.append(line+"\r\n"); // Adds the line to the string (message)
            if (line.equals(".")){ // End of message if single . is received otherwise continue
              break;
            }
          }while (true);
          returnedMessage = parseMessage(stringMsg.toString());
          if (delete){
            deleteMessage(message);
          }
        }
      }else{
        throw new EzPOPException("EzPOP not connected");} // If not connected
    }catch (IOException ex) {
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
    return returnedMessage;
  }

  /**
   * Numbers messages from 1 to the STAT count and stores message i at index i-1. Under POP3, DELE
   * only marks a message until QUIT, so deleting inside the loop does not renumber the messages
   * still to be read. A count of 0 gives an empty array. The first failing message aborts the
   * call, and the messages parsed so far are discarded.
   */
  public Message[] getAllMessages()throws EzPOPException{    
    Message messages[];
    int messagesNb;
    try{
      if (connected){
        messagesNb = this.getMessageCount();
        messages = new Message[messagesNb];
        for (int i=1;i<=messagesNb;i++){
          out.writeBytes("RETR " + i + "\r\n");
          String reply = in.readLine();
          if (reply.startsWith("-ERR")){
            throw new EzPOPException("Message " + i + " does not exist");
          }else{
            StringBuffer stringMsg = new StringBuffer();
            do{
              String line = in.readLine(); // Retrieves the line
              stringMsg.append(line+"\r\n"); // Adds the line to the string (message)
              if (line.equals(".")){ // End of message if single . is received otherwise continue
                break;
              }
            }while (true);
            messages[i-1] = parseMessage(stringMsg.toString());
            if (this.delete) {
              deleteMessage(i);
            }
          }
        }
        return messages;
      }else{
        throw new EzPOPException("EzPOP not connected");} // If not connected
    }catch (IOException ex) {
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
  }  

  /**
   * A -ERR reply to DELE is reported as a missing message.
   */
  public void deleteMessage(int message)throws EzPOPException{
    try{
      if (connected){
        out.writeBytes("DELE " + message + "\r\n");
        String reply = in.readLine();
        fireServerReply(new EzPOPServerReplyEvent(this,reply));
        if (reply.startsWith("-ERR")){
          throw new EzPOPException("Message " + message + " does not exist");
        }
      }else{
        throw new EzPOPException("EzPOP not connected");} // If not connected
    }catch (IOException ex) {
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
  }  

  /**
   * Does nothing when not connected. QUIT is sent, but its reply is not read before the streams
   * and socket close.
   */
  public void disconnect() throws EzPOPException {
    try{
      if (connected){
        out.writeBytes("QUIT" + "\r\n");
        in.close();
        out.close();
        socket.close();
        connected = false;
      }
    }catch (IOException ex) {
      connected = false;
      try { socket.close(); } catch (IOException e) { }
      throw new EzPOPException(ex.getMessage());
    }catch (Exception ex) {
      throw new EzPOPException(ex.getMessage());
    }
  }

  public synchronized void addEzPOPEventListener(EzPOPEventListener client){
    vListener.add (client);
  }

  public synchronized void removeEzPOPEventListener(EzPOPEventListener client){
    vListener.remove(client);
  }

  /**
   * The setters for version and about are empty so that each PropertyDescriptor finds a write
   * method; the values come only from the getters.
   */
  public void setVersion(String version){}

  public void setAbout(String about){} /* About information */ 

  /**
   * A null argument throws NullPointerException from length(). Any length other than 20 falls back
   * to the demo key.
   */
  public void setSerialKey(String serialKey){
    if (serialKey.length()==20){
      this.serialKey = serialKey;
    }else{
      this.serialKey = "*Demo*";
    }
  }

  public void setMailServer(String mailServer){
    this.mailServer = mailServer;
  }

  public void setUsername(String username){
    this.username = username;
  }

  public void setTimeout(int timeout){
    this.timeout = timeout;
  }

  public void setPassword(String password){
    this.password = password;
  }

  public void setMailPort(int mailPort){
    this.mailPort = mailPort;
  }

  public void setDelete(boolean delete){
    this.delete = delete;
  }

  public boolean getConnected(){
    return this.connected;
  }

  public String getUsername(){
    return this.username;
  }

  public String getPassword(){
    return this.password;
  }

  public String getMailServer(){
    return this.mailServer;
  }

  public int getMailPort(){
    return this.mailPort;
  }

  public String getVersion() { return version; } 

  public int getTimeout(){
    return timeout;
  }

  public String getAbout() { return "EzPOP-> www.beanshop.example"; } /* About information */ 

  public String getSerialKey(){
    return this.serialKey;
  }

  public boolean isDelete(){
    return this.delete;
  }

  /*
   * This method checks if the serial key is valid.
   */
  private boolean isSerialKeyValid(String serialKey){
    // A key of the wrong length is never valid
    if (serialKey.length()!=20) return false;

    // Parameters needed to build serialKey
    DecimalFormat df = new DecimalFormat("00000000");
    boolean result = false;
    // Adler32 runs over the bytes of the first 16 characters in the platform default charset, and
    // the checksum times 23 is then formatted as a zero-padded number.
    Adler32 adlerObject = new Adler32();
    char charsSerialKey[] = new char[4];
    long lChecker = 0;

    // Part of serialKey used for checksum computation by Adler32
    String serialKeyPart1 = serialKey.substring(0,16);
    // Feeds the first part into Adler32
    adlerObject.update(serialKeyPart1.getBytes());
    // Calculate checksum
    lChecker = adlerObject.getValue()*23;
    // Formatting
    df.setMaximumIntegerDigits(8);
    // With at most eight integer digits, DecimalFormat keeps only the lowest eight digits of a
    // larger product, so the result is always eight characters long.
    serialKeyPart1=df.format(lChecker);

    // Rebuilding serialKey checksum
    charsSerialKey[0] = serialKeyPart1.charAt(1);
    charsSerialKey[1] = serialKeyPart1.charAt(4);
    charsSerialKey[2] = serialKeyPart1.charAt(0);
    charsSerialKey[3] = serialKeyPart1.charAt(3);

    // The characters taken from positions 1, 4, 0 and 3 form the expected key tail, which is
    // compared with characters 16 to 19 of the key. For "01234567" the tail would be "1403".
    serialKeyPart1 = new String(charsSerialKey);

    // Comparing both serialKey
    if (serialKeyPart1.equals(serialKey.substring(16,20))){
      result = true;
    }

    return result;
  }

  // Fire the server reply event
  private synchronized void fireServerReply(EzPOPServerReplyEvent evt){
    // Calls each listener on the calling thread, in registration order, while holding this
    // object's lock, so a listener that blocks also delays the protocol call that fired the event.
    for (int i=0;i<vListener.size();i++){
      EzPOPEventListener listener = (EzPOPEventListener) vListener.get(i);
      if (listener != null)
        listener.serverReply(evt);
    }
  }

  // This method parses the message string to an object
  private Message parseMessage(String msg){
    Message parsedMsg = new Message();
    Vector vMsgContent = splitLines(msg);
    // Loop thru all lines
    for (int i=0;i<vMsgContent.size();i++){
      String line = (String)vMsgContent.get(i);
      // Headers are matched by prefix, and each substring offset skips the name, the colon and one
      // space, so "Subject: Hi" gives "Hi". From and To values also pass through extractAddress.
      if (line.startsWith("From:")){
        parsedMsg.from = extractAddress(line.substring(6));
      }else if (line.startsWith("Reply-To:")){
          parsedMsg.replyTo = line.substring(10);
      }else if (line.startsWith("To:")){
        parsedMsg.to = extractAddress(line.substring(4));
      }else if (line.startsWith("Subject:")){
        parsedMsg.subject = line.substring(9);
      }else if (line.startsWith("Date:")){
        parsedMsg.date = line.substring(6);
      }else if (line.startsWith("MIME-Version:")){
        parsedMsg.mimeVersion = line.substring(14);
      }else if (line.startsWith("X-Priority:")){
        // Only the first whitespace-separated token is parsed, so "X-Priority: 1 (Highest)" gives
        // 1.
        parsedMsg.priority = Integer.parseInt(new StringTokenizer(line.substring(12)).nextToken());
      }else if (line.startsWith("Content-Type:")){
        parsedMsg.contentType = line.substring(14);
      }else if (line.trim().equals("")){
        StringBuffer sb = new StringBuffer();
        while (!line.equals(".")){
          sb.append(line + "\r\n");
          line = (String)vMsgContent.get(++i);
        }
        parsedMsg.body = sb.toString();
      }
    }

    return parsedMsg;
  }

  //Split lines from a String into a Vector
  private Vector splitLines(String stringToSplit){
    Vector lines = new Vector();
    String remainString = stringToSplit;
    int index;

    // Only text followed by CRLF becomes a line, so "a\r\nb\r\nc" gives ["a", "b"].
    while (remainString.indexOf("\r\n") > -1){
      index = remainString.indexOf("\r\n");
      lines.add(remainString.substring(0,index));
      remainString = remainString.substring(index + 2);
    }

    return lines;
  }

  //Extract email or mail server from a '<' '>' brackets enclosed string
  private String extractAddress(String stringToExtract){
    String returnedAddress = stringToExtract;
    int i_begin,i_end;
    int maxLength = stringToExtract.length();

    // Takes the text between the first '<' and the first '>', so "Ann <x>" becomes "x". Without
    // both brackets the input is kept as is.
    if ((i_begin = stringToExtract.indexOf('<'))!= -1)
      if ((i_end = stringToExtract.indexOf('>'))!= -1)
        returnedAddress = stringToExtract.substring(i_begin + 1,i_end);

    return fitToLength(returnedAddress,maxLength,false);
  }

  //Returns a sub-string equals to the necessary length
  //Cut or add space character
  private String fitToLength(String stringToFit,int length,boolean fill){
    // With fill true a shorter string is padded with spaces, so ("ab", 4, true) gives "ab  ".
    // Either way a longer string is cut, so ("abcdef", 4, false) gives "abcd".
    String text = stringToFit;

    //Fill string with space characters to fit the requested length
    if (fill){
      if (text.length() < length){
        char charBuffer[] = new char[length - text.length()];
        for (int i=0;i<charBuffer.length;i++){
          charBuffer[i] = ' ';
        }
        text += new String(charBuffer);
      }
    }

    //Cut string out if too long
    if (text.length() > length) text = text.substring(0,length);

    return text;
  }

}
