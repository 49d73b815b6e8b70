package com.galvaro.apibase.formatting;

/**
 * A class representing a prefix, suffix, and body of an axiom.
 */
public class AxiomWhitespace {
  private String prefix, suffix, body;

  protected AxiomWhitespace() {
    this.prefix = this.suffix = this.body = "";
  }

  public String getFullText() {
    return prefix + body + suffix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public void setBody(String body) {
    this.body = body;
  }
}
