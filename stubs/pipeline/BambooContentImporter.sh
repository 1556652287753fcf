#!/bin/sh
# Stand-in for BambooContentImporter.bat, the content importer ImportSpreadsheetUtil runs (setting
# com.evrinex.dragonfly.framework.util.pipeline.importer) for each changed spreadsheet, given the spreadsheet's
# name without its extension: it says which spreadsheet it imported.
echo "imported spreadsheet $*"
