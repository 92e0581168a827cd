package com.lorvemex.ezmulticast;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyEditorSupport;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property editor that shows information about EzMulticast.
 */
public class AboutEditor extends PropertyEditorSupport {

    /**
     * Returns whether the editor provides a custom editor, returns "true"
     *
     * @return   whether the editor provides a custom editor
     */
    public boolean supportsCustomEditor() {
        // Returning true makes bean builders call getCustomEditor instead of editing the value as
        // text.
        return true;
    }


    /**
     * Gets a java string representing the value of the property.
     *
     * @return   the value as text
     */
    public String getAsText() {
		// The same fixed text is shown whatever value the property holds.
		return "EzMulticast -> http://www.widgetshop.example";
    }


    /**
     * Gets the java component used to paint this property
     *
     * @return   the Component for painting the custom property editor.
     */
    public Component getCustomEditor() {
        // A new panel is built on every call, so no component is shared between editor windows.
        final JPanel panelPropertyEditor = new JPanel();
		final JLabel labelTitle = new JLabel();
		final JLabel labelIntro1 = new JLabel();
		final JLabel labelIntro2 = new JLabel();
		final JLabel labelIntro3 = new JLabel();
		final JLabel labelAdress = new JLabel();
		final JLabel labelCopyright = new JLabel();
		final Font ftTitle = new Font("Verdana", Font.BOLD, 12);
		final Font ftAdress = new Font("Verdana", Font.BOLD | Font.ITALIC, 15);
		final Font ftCopyright = new Font("Verdana", Font.PLAIN, 10);

		// ****************** PANEL PROPERTY EDITOR
		panelPropertyEditor.setBackground(Color.white);
		panelPropertyEditor.setPreferredSize(new Dimension(450, 275));
		// With no layout manager, every child is placed only by the setBounds calls below.
		panelPropertyEditor.setLayout(null);

		// ****************** LABEL TITLE
		URL urlLabelTitle = this.getClass().getResource("img/AboutTitle.gif");
		ImageIcon iconLabelTitle = new ImageIcon(urlLabelTitle);
		labelTitle.setIcon(iconLabelTitle);

		// ****************** LABELS INTRO
		labelIntro1.setText("EzMulticast is used to transmit a single message to a select");
		labelIntro2.setText("group of recipients. EzMulticast acts as a server and a client");
		labelIntro3.setText("to send and receive UDP datagrams.");
		
		// ****************** LABEL ADRESS
		labelAdress.setText("Get more javabeans at : www.widgetshop.example");

		// ****************** LABEL COPYRIGHT
		labelCopyright.setText("\u00a9 widgetshop.example");

		// ****************** DEFFINIR Classe HORIZONTAL ALIGNEMENT
		labelAdress.setHorizontalAlignment(JLabel.CENTER);
		labelCopyright.setHorizontalAlignment(JLabel.CENTER);

		// ****************** DEFFINIR LES FONT
		labelIntro1.setFont(ftTitle);
		labelIntro2.setFont(ftTitle);
		labelIntro3.setFont(ftTitle);
		labelAdress.setFont(ftAdress);
		labelCopyright.setFont(ftCopyright);

		// ****************** ON DEFFINIT LA LOCALISATION DES CLASS
		labelTitle.setBounds(0, 0 , 500, 138);
		// Intro lines sit 15 pixels apart from y=150, below the 138-pixel-tall title image.
		labelIntro1.setBounds(10, 150, 430, 20);
		labelIntro2.setBounds(10, 165, 430, 20);
		labelIntro3.setBounds(10, 180, 430, 20);
		labelAdress.setBounds(10, 230, 430, 20);
		labelCopyright.setBounds(10, 255, 430, 20);

		// ****************** AJOUT DES CLASS AU PANEL
		panelPropertyEditor.add(labelTitle);
		panelPropertyEditor.add(labelIntro1);
		panelPropertyEditor.add(labelIntro2);
		panelPropertyEditor.add(labelIntro3);
		panelPropertyEditor.add(labelAdress);
		panelPropertyEditor.add(labelCopyright);

		// The panel's preferred size of 450 by 275 is what a host dialog sizes itself by, since
		// the null layout reports nothing else.
		return panelPropertyEditor;
	}
}
