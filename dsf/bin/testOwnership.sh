#!/bin/sh
# testOwnership.sh <path>: exits 0 when the current user owns the path, 1 otherwise.
if [ -O "$1" ]; then
  exit 0
fi
exit 1
