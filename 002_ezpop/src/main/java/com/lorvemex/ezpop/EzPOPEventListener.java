package com.lorvemex.ezpop;

import java.util.EventListener;

// EventListener of the EzPOP javabean
public interface EzPOPEventListener extends EventListener
{
  // This method is called when a reply is received from the server
  public void serverReply(EzPOPServerReplyEvent evt);

}
