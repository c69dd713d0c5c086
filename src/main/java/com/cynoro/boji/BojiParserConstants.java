package com.cynoro.boji;

/** Token literal values. */
public interface BojiParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int LBRACE = 5;
  /** RegularExpression Id. */
  int RBRACE = 6;
  /** RegularExpression Id. */
  int LBRACKET = 7;
  /** RegularExpression Id. */
  int RBRACKET = 8;
  /** RegularExpression Id. */
  int NUM = 9;
  /** RegularExpression Id. */
  int ERROR = 10;
  /** RegularExpression Id. */
  int WARNING = 11;
  /** RegularExpression Id. */
  int INFO = 12;
  /** RegularExpression Id. */
  int STRING = 13;
  /** RegularExpression Id. */
  int FTP = 14;
  /** RegularExpression Id. */
  int UDP = 15;
  /** RegularExpression Id. */
  int LOCAL = 16;
  /** RegularExpression Id. */
  int PS2TS = 17;
  /** RegularExpression Id. */
  int HTTP = 18;
  /** RegularExpression Id. */
  int AXIS = 19;
  /** RegularExpression Id. */
  int MULTICAST = 20;
  /** RegularExpression Id. */
  int TRUE = 21;
  /** RegularExpression Id. */
  int FALSE = 22;
  /** RegularExpression Id. */
  int APPEND = 23;
  /** RegularExpression Id. */
  int OVERWRITE = 24;
  /** RegularExpression Id. */
  int RENAME = 25;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
      "<EOF>",
      "\" \"",
      "\"\\t\"",
      "\"\\n\"",
      "\"\\r\"",
      "\"{\"",
      "\"}\"",
      "\"[\"",
      "\"]\"",
      "<NUM>",
      "\"error_report\"",
      "\"warning_report\"",
      "\"info_report\"",
      "<STRING>",
      "\"ftp\"",
      "\"udp\"",
      "\"local\"",
      "\"ps2ts\"",
      "\"http\"",
      "\"axis\"",
      "\"multicast\"",
      "\"true\"",
      "\"false\"",
      "\"append\"",
      "\"overwrite\"",
      "\"rename\"",
      "\",\"",
  };

}
