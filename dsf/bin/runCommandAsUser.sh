#!/bin/sh
# runCommandAsUser.sh <user> <command line>: runs the command line as the user, keeping the
# environment, and exits with its status.
exec su -m -s /bin/sh -c "$2" "$1"
