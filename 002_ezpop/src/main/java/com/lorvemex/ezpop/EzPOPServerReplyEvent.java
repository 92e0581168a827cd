/*
 * Carries one raw reply line from the server, with the EzPOP client as source.
 */
package com.lorvemex.ezpop;

import java.util.EventObject;

// EventObject of the EzPOP javabean.
public class EzPOPServerReplyEvent extends EventObject
{

  public String reply = "";

  public EzPOPServerReplyEvent(EzPOP source,String reply)
  {
    super(source);
    this.reply = reply;
  }

}
