<?xml version="1.0" encoding="UTF-8"?>
<!--
  Merges two config_upgrade_spec.xml files: copies the input document and appends to its root the top-level
  steps (children of the root) of the document at $docPath that the input does not have yet. Two steps are the
  same when they have the same name, attributes and text.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:param name="docPath"/>

  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="/*">
    <xsl:variable name="ownSteps">
      <xsl:text>|</xsl:text>
      <xsl:for-each select="*">
        <xsl:call-template name="signature"/>
        <xsl:text>|</xsl:text>
      </xsl:for-each>
    </xsl:variable>
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
      <xsl:for-each select="document($docPath)/*/*">
        <xsl:variable name="step">
          <xsl:call-template name="signature"/>
        </xsl:variable>
        <xsl:if test="not(contains($ownSteps, concat('|', $step, '|')))">
          <xsl:copy-of select="."/>
        </xsl:if>
      </xsl:for-each>
    </xsl:copy>
  </xsl:template>

  <!-- Signature of the current step: element names, attributes and text of the step and its descendants. -->
  <xsl:template name="signature">
    <xsl:for-each select="descendant-or-self::*">
      <xsl:text>&lt;</xsl:text>
      <xsl:value-of select="local-name()"/>
      <xsl:for-each select="@*">
        <xsl:text> </xsl:text>
        <xsl:value-of select="local-name()"/>
        <xsl:text>=</xsl:text>
        <xsl:value-of select="."/>
      </xsl:for-each>
      <xsl:text>&gt;</xsl:text>
      <xsl:value-of select="normalize-space(text())"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
