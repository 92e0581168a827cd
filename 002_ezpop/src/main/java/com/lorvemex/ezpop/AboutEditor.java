/*
 * Supplies a property editor whose only job is to show a fixed information panel in a bean
 * builder. Its text form is a constant string. Its custom editor is a white panel holding a banner
 * image and five text labels at fixed coordinates.
 */
package com.lorvemex.ezpop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyEditorSupport;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>Title: EzPOP</p>
 * <p>Description: javabean implementing a POP3 client.</p>
 */
public class AboutEditor extends PropertyEditorSupport { 
  
  public AboutEditor() { }

  /**
   * Returning true makes a builder call getCustomEditor rather than offer a text field for the
   * property.
   */
  public boolean supportsCustomEditor() { return true; }

  /**
   * Returns constant text for the place where the builder shows the property value; the value held
   * by the editor is not consulted.
   */
  public String getAsText() { 
    return "EzPOP -> http://www.beanshop.example";
  }

  /**
   * Builds new components on each call, so every editor window gets its own panel.
   */
  public Component getCustomEditor() { 

    JPanel        panel = new JPanel();
    JLabel        labelTitle = new JLabel();
    JLabel        lineOne = new JLabel(); 
    JLabel        lineTwo = new JLabel(); 
    JLabel        lineThree = new JLabel();
    JLabel        lineFour = new JLabel(); 
    JLabel        lineFive = new JLabel();    
    Font          fontCentered = new Font("Verdana", Font.BOLD,12);
    Font          fontTitle = new Font("Verdana", Font.BOLD | Font.ITALIC,15);
    Font          fontFooter = new Font("Verdana", Font.PLAIN,10);
 
    //Define Panel
    panel.setBackground(Color.white);
    panel.setPreferredSize(new Dimension(450,275));
    // With a null layout the setBounds calls below fix every position: the three description lines
    // sit 15 pixels apart from y=150, and the two footer lines sit at y=230 and y=255.
    panel.setLayout(null);
 
    //Define Icon
    URL urlTitle = this.getClass().getResource("img/AboutTitle.gif");
    ImageIcon  iconTitle = new ImageIcon(urlTitle);
    
    labelTitle.setIcon(iconTitle);
    
    lineOne.setText("EzPOP javabean implements a POP3 client to retrieve e-mail"); 
    lineTwo.setText("from a Post Office Protocol (POP3) Server.");
    lineThree.setText("Retrieving electronic mail has never been so easy!");
    lineFour.setText("Get more javabeans at : www.beanshop.example");
    lineFive.setText("\u00a9 BeanShop.example");
    lineFour.setHorizontalAlignment(SwingConstants.CENTER);
    lineFive.setHorizontalAlignment(SwingConstants.CENTER);
    
    lineOne.setFont(fontCentered);
    lineTwo.setFont(fontCentered);
    lineThree.setFont(fontCentered);
    lineFour.setFont(fontTitle);
    lineFive.setFont(fontFooter);
    
    labelTitle.setBounds(0,0,500,138);
    lineOne.setBounds(10,150,430,20);
    lineTwo.setBounds(10,165,430,20);
    lineThree.setBounds(10,180,430,20);
    lineFour.setBounds(10,230,430,20);
    lineFive.setBounds(10,255,430,20);
    
    panel.add(labelTitle);
    panel.add(lineOne);
    panel.add(lineTwo);
    panel.add(lineThree);
    panel.add(lineFour);
    panel.add(lineFive);

    return panel; 
    
  }
  
}
