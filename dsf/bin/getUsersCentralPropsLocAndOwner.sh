#!/bin/sh
# getUsersCentralPropsLocAndOwner.sh <home>: prints, with no newline,
# "<central properties file of the home>,<user name of the home's owner>".
if [ ! -d "$1" ]; then
  echo "$0: home $1 does not exist" >&2
  exit 1
fi
printf '%s,%s' "$1/ccr/config/centralProps.properties" "$(ls -ld "$1" | awk '{ print $3 }')"
